/*
 * Holds a latitude and longitude pair, serialized with kotlinx under a fixed serial name.
 */
package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.spf.service.GeoLocationDto")
data class GeoLocationDto(
    val lat: Double,
    val lng: Double,
)
