/*
 * Serializable offer reply whose fields may be missing and then decode as null.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

@Serializable
data class OfferResponseDto(
    val id: String? = null,
    val expires: String? = null,
    val offers: List<OfferDto>? = null
)
