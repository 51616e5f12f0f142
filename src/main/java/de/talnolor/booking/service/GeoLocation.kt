/*
 * Serializable point; lat and lng each default to null when omitted.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

@Serializable
data class GeoLocation(
   val lat: Double? = null,
   val lng: Double? = null
)
