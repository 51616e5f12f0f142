/*
 * Holds a serializable network layer whose fields override those of BaseHaitiLayer, plus a check
 * for whether only the ID is set.
 */
package de.talnolor.maps.pojo

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Encoded under the type name NetworkHaitiLayer, with both bounding boxes passed through
 * BoundingBoxSerializer. Only id has no default, so it must always be given. hasOnlyID does not
 * look at enabled, so a layer with enabled set to false and only an ID still counts as ID-only.
 */
@Serializable
@SerialName("NetworkHaitiLayer")
internal data class NetworkHaitiLayerSurrogate(
    var enabled: Boolean = true,
    override var id: String,
    override var url: String? = null,
    override var retinaUrl: String? = null,
    override var hosts: String? = null,
    override var onlyOnline: Boolean = false,
    @Serializable(with = BoundingBoxSerializer::class)
    override var boundingBox: BoundingBox? = null,
    @Serializable(with = BoundingBoxSerializer::class)
    override var boundingBoxMax: BoundingBox? = null,
    override var notice: String? = null,
    override var alpha: Int? = null,
    override var minZoomlevel: Int? = null,
    override var maxZoomlevel: Int? = null,
) : BaseHaitiLayer() {
    /**
     * True if this network layer has a non-empty ID and no other layer settings
     */
    fun hasOnlyID() =
        id.isNotEmpty() &&
            retinaUrl == null &&
            url == null &&
            hosts == null &&
            onlyOnline == false &&
            boundingBox == null &&
            boundingBoxMax == null &&
            notice == null &&
            alpha == null &&
            minZoomlevel == null &&
            maxZoomlevel == null
}
