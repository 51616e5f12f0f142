/*
 * Serializable multi-polygon geometry, tagged "MultiPolygon", whose coordinates nest three list
 * levels (polygons, rings, points), with each GeoPoint written by GeoPointSerializer. Equality and
 * hash code depend only on the coordinates list.
 */
package app.core

import de.talnolor.data.GeoPoint
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("MultiPolygon")
internal class GeoMultiPolygon(val coordinates: List<List<List<@Serializable(with = GeoPointSerializer::class) GeoPoint>>>) : Geometry() {
    override fun toString(): String = "MultiPolygon(coordinates=$coordinates)"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GeoMultiPolygon) return false

        if (coordinates != other.coordinates) return false
        return true
    }

    override fun hashCode(): Int {
        return coordinates.hashCode()
    }
}
