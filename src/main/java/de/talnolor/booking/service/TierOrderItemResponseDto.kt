/*
 * Tier-specific order item response that fixes the generic offer and booking property types of its
 * base.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

/**
 * Both fields default to null, so decoding accepts input that omits either one.
 */
@Serializable
data class TierOrderItemResponseDto(
    override val offer: OrderItemOfferDto<OfferRequestProperties, TierOfferProperties>? = null,
    override val bookingInformation: BookingInformationDto<TierBookingProperties>? = null
) : OrderItemResponseDto()
