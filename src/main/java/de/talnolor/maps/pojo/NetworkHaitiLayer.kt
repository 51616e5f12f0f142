/*
 * Layer definition overriding BaseHaitiLayer's properties as mutable vars, plus an enabled flag
 * defaulting to true; only id lacks a default.
 */
package de.talnolor.maps.pojo

import kotlinx.serialization.Serializable

/**
 * NetworkHaitiLayerSerializer replaces the plugin-generated serializer for this class.
 */
@Serializable(with = NetworkHaitiLayerSerializer::class)
data class NetworkHaitiLayer(
    var enabled: Boolean = true,

    override var id: String,

    override var url: String? = null,
    override var retinaUrl: String? = null,
    override var hosts: String? = null,
    override var onlyOnline: Boolean = false,
    override var boundingBox: BoundingBox? = null,
    override var boundingBoxMax: BoundingBox? = null,
    override var notice: String? = null,
    override var alpha: Int? = null,
    override var minZoomlevel: Int? = null,
    override var maxZoomlevel: Int? = null

) : BaseHaitiLayer()
