/*
 * Serializable latitude and longitude pair; both fields are required, with no defaults.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

@Serializable
data class GeoLocationDto(
    val lat: Double,
    val lng: Double
)
