package de.talnolor.maps.pojo

/**
 * A tile layer served by the map server (HAITI): its tile url, hosts, bounds and zoom range.
 */
abstract class BaseHaitiLayer : Zoomable {
    abstract var id: String
    abstract var url: String?
    abstract var retinaUrl: String?
    abstract var hosts: String?
    abstract var onlyOnline: Boolean
    abstract var boundingBox: BoundingBox?
    abstract var boundingBoxMax: BoundingBox?
    abstract var notice: String?
    abstract var alpha: Int?

    /**
     * The alpha as 0..255, fully opaque when unset.
     */
    val alphaValue: Int
        get() = alpha ?: 255
}
