package de.talnolor.booking.service

import kotlinx.serialization.Serializable

/** Booking Information, generic based on the type of [BookingProperties]. */
@Serializable
data class BookingInformationDto<out T : BookingProperties>(
    val bookingId: String? = null,
    val description: String? = null,
    val bookingTime: String? = null,
    val properties: T? = null
)
