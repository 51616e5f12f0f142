/*
 * Serializable record describing a map mode, with the bounding boxes encoded through
 * BoundingBoxSerializer and zoom limits supplied to Zoomable.
 */
package de.talnolor.maps.pojo

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property except id has a default, so serialized input may omit them; the SerialName sets
 * the descriptor name to MapMode.
 */
@Serializable @SerialName("MapMode")
data class MapModeSurrogate(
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
    @Serializable(with = BoundingBoxSerializer::class)
    var boundingBox: BoundingBox? = null,
    @Serializable(with = BoundingBoxSerializer::class)
    var boundingBoxMax: BoundingBox? = null,
    var alpha: Int? = null,
    val availableInStyle: List<String>? = null,
    override var minZoomlevel: Int? = null,
    override var maxZoomlevel: Int? = null
) : Zoomable {
    /**
     * True only when id is non-empty and every other field is null or an empty list, ignoring
     * systemModeMap and systemModeSatellite; MapModeSurrogate("x") gives true, while adding urls =
     * listOf("a") or using id "" gives false.
     */
    fun hasOnlyID(): Boolean =
            id.isNotEmpty() && nameKey == null && name == null && styleUrl == null && hosts == null && noticeKey == null && notice == null && offlineSupport == null
                    && previewImageName == null && boundingBox == null && boundingBoxMax == null && minZoomlevel == null && maxZoomlevel == null
                    && alpha == null && urls.isEmpty() && retinaUrls.isEmpty() && availableInStyle == null
}
