/*
 * A serializable BookingContext holding mutable coordinates and a vehicleId, all three required on
 * construction.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

@Serializable
class TierBookingContext(var lat: Double, var lng: Double, var vehicleId: String) : BookingContext()
