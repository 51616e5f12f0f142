/*
 * Kotlinx-serializable wrapper around one nullable signedOffer string that defaults to null.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

@Serializable
data class OrderItemRequestDto(
    val signedOffer: String? = null,
)
