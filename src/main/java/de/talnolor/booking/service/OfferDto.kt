/*
 * Offer data for kotlinx serialization; every field defaults to null, so any key may be missing
 * when decoding.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

@Serializable
data class OfferDto(
        val id: String? = null,
        val price: Long? = null,
        val estimatedPrice: Boolean? = null,
        val currency: String? = null,
        val serviceOffers: List<ServiceOfferDto>? = null
)
