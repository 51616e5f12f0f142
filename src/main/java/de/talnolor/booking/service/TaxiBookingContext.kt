package de.talnolor.booking.service

import kotlinx.serialization.Serializable

/**
 * Taxi-specific booking context.
 *
 * @property startTime The starting time of the taxi ride.
 * @property street The street of the taxi departure location.
 * @property city The city of the taxi departure location.
 * @property destStreet The street of the taxi destination.
 * @property destCity The city of the taxi destination.
 * @property message A message for this taxi booking.
 * @property features The features for this taxi booking.
 */
@Serializable
class TaxiBookingContext(
    val startTime: String? = null,
    val street: String? = null,
    val city: String? = null,
    val destStreet: String? = null,
    val destCity: String? = null,
    val message: String? = null,
    val features: List<Feature>? = null
) : BookingContext()
