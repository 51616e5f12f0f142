/*
 * Represents a point geometry that is serialized under the name "Point", with its coordinates
 * encoded by GeoPointSerializer.
 */
package app.core

import de.talnolor.data.GeoPoint
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("Point")
data class PointGeometry(
    @Serializable(with = GeoPointSerializer::class)
    val coordinates: GeoPoint
) : Geometry() {
    /**
     * Prints as Point(...) rather than the class name.
     */
    override fun toString(): String = "Point(coordinates=$coordinates)"
}
