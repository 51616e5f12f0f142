package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A GeoJSON object (geometry, feature or feature collection), told apart by its "type" member.
 */
@Serializable
@SerialName("de.talnolor.haconmap.api.geojson.GeoJsonObject")
sealed class GeoJsonObject
