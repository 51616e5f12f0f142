/*
 * Serializable taxi order item response that binds the generic offer and booking DTOs to
 * taxi-specific property types.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

/**
 * Both fields default to null, so kotlinx decoding accepts input where either one is missing.
 */
@Serializable
data class TaxiOrderItemResponseDto(
    override val offer: OrderItemOfferDto<TaxiOfferRequestProperties, OfferProperties>? = null,
    override val bookingInformation: BookingInformationDto<TaxiBookingProperties>? = null,
) : OrderItemResponseDto()
