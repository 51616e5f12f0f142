/*
 * Serializable polygon geometry tagged "Polygon", holding its coordinates as a list of GeoPoint
 * lists.
 */
package app.core

import de.talnolor.data.GeoPoint
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("Polygon")
data class PolygonGeometry(val coordinates: List<List<GeoPoint>>) : Geometry() {
    override fun toString(): String = "Polygon(coordinates=$coordinates)"
}
