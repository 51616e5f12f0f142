/*
 * Describes a map camera move as a serializable event that is configured by chained calls. Each
 * setter stores one value and returns this same instance. applyFrom copies another builder's
 * settings, and center is derived from the bounds on every read.
 */
package de.talnolor.maps.component

import de.talnolor.data.GeoPoint
import de.talnolor.maps.MapAnimationCallback
import de.talnolor.maps.events.CameraEvent
import app.core.GeoPointSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
open class ZoomPositionBuilder : CameraEvent {
    private var zoomCurrentPosition: Boolean = false
    /**
     * Entries may be null. center reads at most the first two entries.
     */
    override var bounds: Array<@Serializable(with = GeoPointSerializer::class) GeoPoint?> = arrayOf()
    @SerialName("isAnimated")
    private var animated = false
    /**
     * Starts at DEFAULT_ZOOM_LEVEL, but setZoomValue or applyFrom can set it to null.
     */
    override var zoom : Float? = DEFAULT_ZOOM_LEVEL
    override var bearing : Float? = null
    override var tilt : Float? = null
    var padding : Int? = null
        private set
    var callback: MapAnimationCallback? = null
        private set
    override var userInteraction: Boolean = false
    override fun isAnimated(): Boolean = animated

    /**
     * Copies every field except userInteraction, which keeps its current value. The bounds array
     * reference is shared, not duplicated, so later element writes show in both builders.
     */
    fun applyFrom(builder: ZoomPositionBuilder): ZoomPositionBuilder {
        zoom = builder.zoom
        bearing = builder.bearing
        bounds = builder.bounds
        callback = builder.callback
        animated = builder.animated
        padding = builder.padding
        tilt = builder.tilt
        zoomCurrentPosition = builder.zoomCurrentPosition
        return this
    }

    // Single bound as is, otherwise the midpoint of the first two bounds
    override val center : GeoPoint?
        get() {
            // When zoomCurrentPosition is true, center is null even if bounds are set.
            if (bounds.isEmpty() || zoomCurrentPosition) {
                return null
            }
            if (bounds.size == 1) {
                return bounds.first()
            }
            val p1 = bounds[0]
            val p2 = bounds[1]
            // Example: bounds (10, 20) and (30, 40) give center (20, 30). If either point is null,
            // center is null.
            val lat = if (p1 != null && p2 != null) (p1.latitude + p2.latitude) / 2 else null
            val lon = if (p1 != null && p2 != null) (p1.longitude + p2.longitude) / 2 else null
            return if (lat == null || lon == null) null else GeoPoint(lat, lon)
        }

    fun setBearingValue(bearing: Float?): ZoomPositionBuilder {
        this.bearing = bearing
        return this
    }

    @Suppress("UNCHECKED_CAST")
    fun setBoundsValue(vararg bounds: GeoPoint?): ZoomPositionBuilder {
        this.bounds = bounds as Array<GeoPoint?>
        return this
    }

    fun setCallback(callback: MapAnimationCallback?): ZoomPositionBuilder {
        this.callback = callback
        return this
    }

    fun setIsAnimated(value: Boolean): ZoomPositionBuilder {
        animated = value
        return this
    }

    fun setPadding(padding: Int?): ZoomPositionBuilder {
        this.padding = padding
        return this
    }

    fun setTiltValue(tilt: Float?): ZoomPositionBuilder {
        this.tilt = tilt
        return this
    }

    fun setUserInteractionValue(userInteraction: Boolean): ZoomPositionBuilder {
        this.userInteraction = userInteraction
        return this
    }

    fun setZoomValue(zoom: Float?): ZoomPositionBuilder {
        this.zoom = zoom
        return this
    }

    fun setZoomCurrentPosition(zoomCurrentPosition: Boolean): ZoomPositionBuilder {
        this.zoomCurrentPosition = zoomCurrentPosition
        return this
    }

    fun zoomCurrentPosition(): Boolean {
        return zoomCurrentPosition
    }

    /**
     * Returns this instance itself, so later changes through the result also change this event.
     */
    override fun toZoomPositionBuilder(): ZoomPositionBuilder = this

    companion object {
        const val DEFAULT_ZOOM_LEVEL: Float = 14.5f
    }
}
