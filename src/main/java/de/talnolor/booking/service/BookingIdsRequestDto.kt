/*
 * Module-internal serializable request carrying a refresh flag and a list of booking id strings.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

@Serializable
internal data class BookingIdsRequestDto(
    val refresh: Boolean,
    val bookingIds: List<String>
)
