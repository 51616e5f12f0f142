package de.talnolor.maps.pojo

import de.talnolor.maps.MapType
import kotlinx.serialization.Serializable

/**
 * A map mode (base map style) of a map configuration. Decoding may return a shared instance from
 * MapModeSerializer.common.
 */
@Serializable(with = MapModeSerializer::class)
data class MapMode(
    var id: String,
    var nameKey: String? = null,
    var name: String? = null,
    var previewImageName: String? = null,
    var styleUrl: String? = null,
    var urls: List<String> = emptyList(),
    var retinaUrls: List<String> = emptyList(),
    var hosts: String? = null,
    var systemModeMap: Boolean = false,
    var systemModeSatellite: Boolean = false,
    var noticeKey: String? = null,
    var notice: String? = null,
    var offlineSupport: OfflineSupport? = null,
    var boundingBox: BoundingBox? = null,
    var boundingBoxMax: BoundingBox? = null,
    var alpha: Int? = null,
    val availableInStyle: List<String>? = null,
    override var minZoomlevel: Int? = null,
    override var maxZoomlevel: Int? = null
) : Zoomable {
    /**
     * The base map the renderer draws below the mode's own tiles: none for tile modes.
     */
    val mapType: MapType
        get() = when {
            systemModeSatellite -> MapType.SATELLITE
            systemModeMap -> MapType.NORMAL
            else -> MapType.EMPTY
        }

    /**
     * A mode without a style list is valid for every map style.
     */
    fun isValid(style: String): Boolean = availableInStyle == null || availableInStyle.contains(style)
}
