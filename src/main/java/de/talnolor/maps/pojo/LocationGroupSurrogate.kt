/*
 * Plain serializable mirror of LocationGroup, named "LocationGroup" in serial form, which
 * LocationGroupSerializer reads and writes in its place.
 */
package de.talnolor.maps.pojo

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("LocationGroup")
internal data class LocationGroupSurrogate(
    val url: String? = null,
    var locationLayer: List<LocationLayer> = listOf(),
    val id: String,
    val useGeoFeatureRequest: Boolean = false,
    val alternativeProvider: String? = null,
) {
    /**
     * True only when id is non-empty and every other field still holds its default value.
     */
    fun hasOnlyID() = id.isNotEmpty() && !useGeoFeatureRequest && alternativeProvider == null && locationLayer.isEmpty() && url == null
}
