package app.core

import de.talnolor.data.GeoPoint
import de.talnolor.haconmap.view.MapView
import de.talnolor.maps.component.ZoomPositionBuilder
import de.talnolor.maps.events.CameraEvent

/**
 * Implementation of [CameraEvent] that allows to set the map's camera to a new position.
 *
 */
open class ZoomPositionCameraEvent(override val center: GeoPoint?, builder: ZoomPositionBuilder) : CameraEvent {
    private val builder: ZoomPositionBuilder


    /**
     * @param center the position for the camera to center on
     */
    init {
        this.builder = builder
    }

    override val zoom: Float?
        get() = builder.zoom

    override val bearing: Float?
        get() = builder.bearing

    /**
     * The tilt is always 0, whatever the builder holds.
     */
    override val tilt: Float
        get() = 0f

    override val userInteraction: Boolean
        get() = builder.userInteraction

    override val bounds: Array<GeoPoint?>?
        get() = builder.bounds

    override fun isAnimated(): Boolean = builder.isAnimated()

    /**
     * Creates a new builder from this event; tilt and padding are reset to 0 and not taken from
     * the original builder.
     */
    override fun toZoomPositionBuilder(): ZoomPositionBuilder {
        val zoomPositionBuilder = MapPositionBuilder()
        val bounds = builder.bounds
        if (bounds != null) {
            // The bounds array is copied, so changes to the new builder's array do not reach this
            // event's builder. Only the array is copied, not the points.
            zoomPositionBuilder.setBoundsValue(*bounds.copyOf())
        }
        zoomPositionBuilder.component4 = center
        zoomPositionBuilder.setZoomValue(builder.zoom)
        zoomPositionBuilder.setBearingValue(builder.bearing)
        zoomPositionBuilder.setTiltValue(0f)
        zoomPositionBuilder.setPadding(0)
        return zoomPositionBuilder
    }

    /**
     * Provides direct access to the map. Override this method if you need to execute additional
     * code on the map.
     */
    open fun onMapViewAttached(mapView: MapView) {
    }
}
