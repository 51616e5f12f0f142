/*
 * Serializable order-item response that overrides the parent's offer and booking information,
 * binding them to OfferRequestProperties, OfferProperties and BookingProperties; both default to
 * null.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

@Serializable
data class DefaultOrderItemResponseDto(
    override val offer: OrderItemOfferDto<OfferRequestProperties, OfferProperties>? = null,
    override val bookingInformation: BookingInformationDto<BookingProperties>? = null,
) : OrderItemResponseDto()
