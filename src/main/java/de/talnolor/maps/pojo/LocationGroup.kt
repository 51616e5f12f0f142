package de.talnolor.maps.pojo

import kotlinx.serialization.Serializable

/**
 * A group of location layers, identified by [id].
 */
@Serializable(with = LocationGroupSerializer::class)
data class LocationGroup(
    val url: String? = null,
    var locationLayer: List<LocationLayer> = listOf(),
    val id: String,
    val useGeoFeatureRequest: Boolean = false,
    val alternativeProvider: String? = null,
)
