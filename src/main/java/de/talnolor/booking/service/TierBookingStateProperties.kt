package de.talnolor.booking.service

import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so a state may omit any of them; ride start and end times stay
 * unparsed strings.
 */
@Serializable
data class TierBookingStateProperties(
    /**
     * The state of charge of the vehicle's battery
     */
    val batteryLevel: Int? = null,

    /**
     * The date and time the ride started
     */
    val startedAt: String? = null,

    /**
     * The date and time the ride ended
     */
    val endedAt: String? = null,

    val startLocation: GeoLocation? = null,

    val endLocation: GeoLocation? = null,

    val vehicleCode: Int? = null,

    /**
     * The license plate of the vehicle
     */
    val licensePlate: String? = null,

    val rentalId: String? = null,
) : BookingStateProperties()
