/*
 * Connects a map to a stream of own-position fixes. attach stores the context and map, creates a
 * RotationSensor and calls start. detach calls stop and drops both. The start and stop hooks do
 * nothing here. RotationSensor asks for a location every second and listens to compass bearing
 * changes. It repeats the last fix to its callback on each new fix or bearing, replacing the
 * bearing with the compass value when useCompass is set.
 */
package de.talnolor.googlemap.component

import android.content.Context
import android.location.Location
import com.google.android.gms.maps.GoogleMap
import de.talnolor.maps.component.BearingUpdateMode
import de.talnolor.positioning.BearingProvider
import de.talnolor.positioning.GeoPositioning
import de.talnolor.positioning.ILocationServiceListener
import de.talnolor.positioning.LocationServiceFactory
import de.talnolor.positioning.request.LocationServiceRequest

/**
 * Shows the own position with the map's built-in my-location layer. Subclasses draw their own
 * marker; they get fixes, turned by the compass, from [rotationSensor] while started.
 */
open class GoogleMapMyLocationMarkerRotationHelper {
    /**
     * lateinit, so detach checks isInitialized before calling stop. After a successful attach the
     * map stays set even after detach.
     */
    protected lateinit var googleMap: GoogleMap
    protected var context: Context? = null
    protected var rotationSensor: RotationSensor? = null

    /** Before the map is ready nothing starts: the component attaches again once it is. */
    fun attach(context: Context?, map: GoogleMap?, component: GoogleMapComponent) {
        // Returns without touching any state, so a later attach with a ready map does the full
        // setup.
        if (context == null || map == null) return
        this.context = context
        googleMap = map
        // The application context outlives the Activity that passed the context.
        rotationSensor = RotationSensor(context.applicationContext)
        // Called last so start sees the map, context and sensor already set.
        start()
    }

    fun detach(component: GoogleMapComponent) {
        if (this::googleMap.isInitialized) stop()
        rotationSensor = null
        context = null
    }

    open fun onBearingUpdateModeChanged(mode: BearingUpdateMode) {
        // Has no effect before attach, because the sensor is null then.
        rotationSensor?.useCompass = mode == BearingUpdateMode.ACTIVE_COMPASS
    }

    open fun start() {}

    open fun stop() {}

    /**
     * Repeats the own position every second; with [useCompass] its bearing is the compass's.
     */
    class RotationSensor(private val context: Context) : ILocationServiceListener, BearingProvider.BearingChangeListener {
        var useCompass = false
        private var last: Location? = null
        /**
         * NaN means no compass reading yet. publish then keeps the fix's own bearing.
         */
        private var bearing = Float.NaN
        private var callback: ((Location) -> Unit)? = null
        /**
         * Asks for location updates at a 1000 ms interval.
         */
        private val request = LocationServiceRequest(this).setInterval(1000)

        fun reset() {
            // Clearing the fix makes publish send nothing until a new location arrives.
            last = null
            bearing = Float.NaN
        }

        fun activate(callback: (Location) -> Unit) {
            this.callback = callback
            LocationServiceFactory.getLocationService(context).requestLocation(request)
            // Registers for compass changes with 500 as the rate argument.
            BearingProvider.getInstance(context).registerListener(this, null, 500)
        }

        fun deactivate() {
            // The callback is cleared first, so an event arriving during deregistration publishes
            // nothing.
            callback = null
            LocationServiceFactory.getLocationService(context).cancelRequest(request)
            BearingProvider.getInstance(context).deregisterListener(this)
        }

        private fun publish() {
            // Returns when there is no fix yet. Otherwise it works on a copy, so setting the
            // bearing leaves the stored fix unchanged.
            val location = Location(last ?: return)
            // The compass bearing replaces the fix's bearing only when the compass is enabled and
            // a reading exists.
            if (useCompass && !bearing.isNaN()) location.bearing = bearing
            callback?.invoke(location)
        }

        override fun onLocationFound(pos: GeoPositioning?) {
            // A null position or location is ignored, and the previous fix is kept.
            last = pos?.location ?: return
            publish()
        }

        override fun onBearingChanged(bearing: Float, bearingToPoint: Float) {
            this.bearing = bearing
            // Each bearing change republishes the last fix, so the marker can turn between
            // one-second fixes.
            publish()
        }

        /**
         * Errors and timeouts are ignored; the last fix stays and is still republished on bearing
         * changes.
         */
        override fun onError(error: ILocationServiceListener.ErrorType?) {}

        override fun onTimeout() {}
    }
}
