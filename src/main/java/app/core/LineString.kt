/*
 * Serializable geometry made of ordered GeoPoint coordinates, written under the serial name
 * LineString.
 */
package app.core

import de.talnolor.data.GeoPoint
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("LineString")
data class LineString(val coordinates: List<GeoPoint>) : Geometry()
