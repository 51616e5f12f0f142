/*
 * Serializable taxi booking state; every field, including lat and lng, is nullable and defaults to
 * null when absent from decoded input.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

@Serializable
data class TaxiBookingStateProperties(
    val licensePlate: String? = null,
    val taskVsStatus: String? = null,
    val taskStatus: String? = null,
    val lat: Double? = null,
    val lng: Double? = null
) : BookingStateProperties()
