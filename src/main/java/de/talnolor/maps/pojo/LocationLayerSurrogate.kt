/*
 * Holds a location layer's data for kotlinx serialization: a required id plus optional keys, mask,
 * categories, geo feature, filter and zoom range.
 */
package de.talnolor.maps.pojo

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name "LocationLayer" replaces the class name in encoded output; only the zoom levels
 * are mutable.
 */
@Serializable
@SerialName("LocationLayer")
data class LocationLayerSurrogate(
    val haitiKey: String? = null,
    val nameKey: String? = null,
    val iconKey: String? = null,
    val productMask: Int? = null,
    val poiCategory: List<String> = emptyList(),
    val geoFeature: GeoFeature? = null,
    val id: String,
    val filterAttribute: String? = null,
    override var minZoomlevel: Int? = null,
    override var maxZoomlevel: Int? = null
) : Zoomable {
    /**
     * True only when id is non-empty and every other property is null or empty, e.g.
     * LocationLayerSurrogate(id = "a") is true, but an empty id is false.
     */
    fun hasOnlyID() = id.isNotEmpty() && haitiKey == null && nameKey == null && iconKey == null && productMask == null && filterAttribute == null && minZoomlevel == null && maxZoomlevel == null && geoFeature == null && poiCategory.isEmpty()
}
