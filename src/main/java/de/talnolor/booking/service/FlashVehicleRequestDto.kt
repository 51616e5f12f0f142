/*
 * Serializable request payload pairing a provider identifier with a bookee context string.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

@Serializable
data class FlashVehicleRequestDto(
    val providerId: String,
    val bookeeContext: String,
)
