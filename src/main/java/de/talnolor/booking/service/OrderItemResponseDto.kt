/*
 * Abstract response with nullable booking information and offer, serialized by the custom
 * OrderItemResponseStrategy instead of a generated serializer.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

@Serializable(with = OrderItemResponseStrategy::class)
abstract class OrderItemResponseDto {

    abstract val bookingInformation: BookingInformationDto<BookingProperties>?
    abstract val offer: OrderItemOfferDto<OfferRequestProperties, OfferProperties>?
}
