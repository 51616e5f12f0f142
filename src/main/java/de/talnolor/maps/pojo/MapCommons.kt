/*
 * Bundles shared map definitions into one serializable value; each list's elements are encoded by
 * the custom serializer attached to that element type.
 */
package de.talnolor.maps.pojo

import kotlinx.serialization.Serializable

/**
 * Lists default to empty, so input lacking a key still decodes.
 */
@Serializable
data class MapCommons(
    val modes: List<@Serializable(with = MapModeSerializer::class) MapMode> = emptyList(),
    val haitiLayers: List<@Serializable(with = BaseHaitiLayerSerializer::class) BaseHaitiLayer> = emptyList(),
    val locationLayers: List<@Serializable(with = LocationLayerSerializer::class) LocationLayer> = emptyList(),
    val geoFeatures: List<@Serializable(with = GeoFeatureSerializer::class) GeoFeature> = emptyList(),
    val locationGroups: List<@Serializable(with = LocationGroupSerializer::class) LocationGroup> = emptyList(),
    val boundingBoxes: List<@Serializable(with = BoundingBoxSerializer::class) BoundingBox> = emptyList()
)
