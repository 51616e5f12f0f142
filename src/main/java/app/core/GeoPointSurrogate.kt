package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// Serializable stand-in for a geo point, stored as longitude and latitude
@Serializable
@SerialName("de.talnolor.haconmap.api.geojson.GeoPointSurrogate")
data class GeoPointSurrogate(val longitude: Double, val latitude: Double) {
}
