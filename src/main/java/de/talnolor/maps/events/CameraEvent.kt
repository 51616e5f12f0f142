package de.talnolor.maps.events

import de.talnolor.data.GeoPoint
import de.talnolor.maps.component.ZoomPositionBuilder

/**
 * A camera position or move: a center or bounds, zoom, bearing and tilt (null: unchanged).
 */
interface CameraEvent {
    val center: GeoPoint?
    val zoom: Float?
    val bearing: Float?
    val tilt: Float?
    val userInteraction: Boolean
    val bounds: Array<GeoPoint?>?
    fun isAnimated(): Boolean

    fun toZoomPositionBuilder(): ZoomPositionBuilder
}
