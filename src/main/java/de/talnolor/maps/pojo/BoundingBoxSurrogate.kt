/*
 * Serializable bounding box, named BoundingBox in serialized form, with latitude and longitude
 * bounds and an optional id.
 */
package de.talnolor.maps.pojo

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("BoundingBox")
internal data class BoundingBoxSurrogate(
    val minLatitude: Int = -1,
    val maxLatitude: Int = -1,
    val minLongitude: Int = -1,
    val maxLongitude: Int = -1,
    val id: String? = null,
) {
    // True when a non-blank id is set and none of the bounds are
    fun hasOnlyID(): Boolean {
        id ?: return false
        if (id.isBlank()) return false
        // A bound equal to -1 counts as unset, because -1 is the default for each bound.
        if (minLatitude != -1) return false
        if (maxLatitude != -1) return false
        if (minLongitude != -1) return false
        if (maxLongitude != -1) return false
        return true
    }
}
