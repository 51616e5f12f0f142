/*
 * Holds a HaitiLayer as kotlinx serialization reads and writes it, overriding the BaseHaitiLayer
 * properties with defaults of null or false so that an entry may give only an id. Both bounding
 * boxes go through BoundingBoxSerializer.
 */
package de.talnolor.maps.pojo

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name fixes the stored type name as "HaitiLayer", so renaming this class leaves the
 * serialized output unchanged.
 */
@Serializable
@SerialName("HaitiLayer")
internal data class HaitiLayerSurrogate(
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
     * returns true if this HaitiLayer only has an ID, and no other values set.
     */
    fun hasOnlyID(): Boolean {
        // An empty id makes this false even when every other field is unset. onlyOnline counts as
        // unset only when it is false, its default.
        return id.isNotEmpty()
            && retinaUrl == null
            && url == null
            && hosts == null
            && !onlyOnline
            && boundingBox == null
            && boundingBoxMax == null
            && notice == null
            && alpha == null
            && minZoomlevel == null
            && maxZoomlevel == null
    }
}
