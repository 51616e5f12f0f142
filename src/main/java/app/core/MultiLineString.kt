/*
 * Geometry variant that holds several polylines, each a list of GeoPoint. @SerialName gives it the
 * type name MultiLineString in serialized form.
 */
package app.core

import de.talnolor.data.GeoPoint
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@SerialName("MultiLineString")
@Serializable
class MultiLineString(val coordinates: List<List<GeoPoint>>): Geometry() {

    override fun toString(): String {
        return "MultiLineString(coordinates=$coordinates)"
    }

    override fun hashCode(): Int {
        return coordinates.hashCode()
    }

    /**
     * Equality, like hashCode, depends only on coordinates, with the nested lists compared by
     * content.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MultiLineString) return false

        if (coordinates != other.coordinates) return false

        return true
    }

}
