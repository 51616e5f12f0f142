/*
 * Keeps the map camera locked onto the device position while following is active, and takes that
 * mode down again when it ends. A location request with an interval of 100 feeds fixes to its
 * listener. The listener moves the camera using the bearing stored by the compass heading
 * listener, and ends following if fixes stay too inaccurate for 7 seconds. stopFollowing reverses
 * all of this: it notifies the caller, recenters the camera, cancels the location and compass
 * listeners, narrows the route and may reset the position marker. A lifecycle observer stops
 * following on pause and recenters the camera on the next resume.
 */
package de.talnolor.maps.utils

import android.content.Context
import android.hardware.SensorManager
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import core.app.config.AppConfig
import core.app.config.store.ConfigStore
import core.app.data.map.PositionMarker
import core.app.data.util.LiveDataUtils
import core.app.map.camera.CompassMode
import core.app.map.camera.ZoomPositionBuilder
import core.app.map.layer.RouteLayer
import core.app.map.util.DialogButtonListener
import core.app.map.util.RouteAnimations
import core.app.sensor.CompassSensor
import core.app.sensor.LocationServiceFactory
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.positioning.GeoPositioning
import de.talnolor.positioning.ILocationServiceListener
import de.talnolor.positioning.request.LocationServiceRequest

class FollowCurrentPositionHandler(
    private val mapViewModel: MapViewModel,
    private val lifecycleOwner: LifecycleOwner,
    private val context: Context,
    private val routeLayer: RouteLayer?,
    private val recenterCamera: () -> Unit,
    private val followingStateChange: (Boolean) -> Unit
) {

    companion object {
        /**
         * Read once from the config store, defaulting to 50; a fix passes when its accuracy value
         * is at or below it, so 30 passes and 60 fails.
         */
        private val quickWalkMaxAccuracy =
            (MainConfig.getInstance().properties as ConfigStore).getInt(
                "QUICK_WALK_BUTTON_FLYOUT_MAX_ACCURACY",
                50
            )

        private fun isAccurateEnough(positioning: GeoPositioning): Boolean {
            return positioning.accuracy <= quickWalkMaxAccuracy
        }
    }

    private val routeWidth = context.resources.getDimension(R.dimen.haf_map_route_width)
    private val routeWidthFollowMode =
        context.resources.getDimension(R.dimen.haf_map_route_width_in_follow_mode)
    private val animationDuration =
        context.resources.getInteger(R.integer.haf_map_animation_duration).toLong()

    /**
     * Start time of the current run of inaccurate fixes; null once an accurate fix arrives.
     */
    private var firstInaccurateFixTime: Long? = null
    private var following = false
    private var compassWarningEnabled = false
    private var bearing = 0f
    private var pausedWhileFollowing = false

    private val locationRequest = LocationServiceRequest(object : ILocationServiceListener {
        override fun onLocationFound(positioning: GeoPositioning?) {
            // Fixes that arrive after following has ended are dropped.
            if (positioning == null || !following) {
                return
            }

            if (isAccurateEnough(positioning)) {
                firstInaccurateFixTime = null
                // Snaps the camera to the fix at zoom 20 and pitch 90, turned to the last compass
                // heading.
                val request = ZoomPositionBuilder().apply {
                    geoPoints = arrayOf(positioning.point)
                    bearing = this@FollowCurrentPositionHandler.bearing
                    cameraAsSnap = true
                    zoom = 20f
                    pitch = 90f
                }
                mapViewModel.moveCamera(request)
            } else if (firstInaccurateFixTime == null) {
                firstInaccurateFixTime = System.currentTimeMillis()
            } else if (System.currentTimeMillis() - firstInaccurateFixTime!! >= 7000L) {
                stopFollowing()
                mapViewModel.postMessage(R.string.haf_location_not_accurate_enough_for_quick_walk)
            }
        }

        // Timeouts are ignored, so following goes on.
        override fun onTimeout() {
        }

        override fun onError(errorType: ILocationServiceListener.ErrorType) {
            if (errorType == ILocationServiceListener.ErrorType.SERVICE_DISCONNECTED) {
                stopFollowing() // disconnects the listener
            }
        }
    }).setInterval(100)

    private val headingListener = object : CompassSensor.HeadingListener {
        override fun onHeadingChanged(heading: Float, pitch: Float) {
            // Only stores the heading; the camera picks it up on the next location fix.
            bearing = heading
        }
    }

    private val compassListener = object : CompassSensor.AccuracyListener {
        override fun onAccuracyChanged(accuracy: Int) {
            if (compassWarningEnabled) {
                // Only these three low-quality statuses open the dialog; medium and high accuracy
                // pass silently.
                if (accuracy == SensorManager.SENSOR_STATUS_NO_CONTACT ||
                    accuracy == SensorManager.SENSOR_STATUS_UNRELIABLE ||
                    accuracy == SensorManager.SENSOR_STATUS_ACCURACY_LOW
                ) {
                    AlertDialog.Builder(context)
                        .setMessage(R.string.haf_low_compass_accuracy)
                        .setPositiveButton(R.string.haf_ok, DialogButtonListener.INSTANCE)
                        .show()

                    // only warn user once about compass accuracy
                    compassWarningEnabled = false
                }
            }
        }
    }

    private val lifecycleObserver = object : LifecycleObserver {

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        internal fun onDestroy() {
            // Removes the observer so the destroyed owner no longer holds this handler.
            lifecycleOwner.lifecycle.removeObserver(this)
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        internal fun onPause() {
            // Set even when not following, so the next resume always recenters.
            pausedWhileFollowing = true
            stopFollowing()
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        internal fun onResume() {
            if (pausedWhileFollowing) {
                pausedWhileFollowing = false
                recenterCamera()
            }
        }
    }

    init {
        lifecycleOwner.lifecycle.addObserver(lifecycleObserver)
    }

    /**
     * Guarded by following, so repeated calls from pause, errors or inaccuracy run the teardown
     * only once.
     */
    private fun stopFollowing() {
        if (following) {
            following = false
            followingStateChange(false)
            recenterCamera()
            LocationServiceFactory.getService(context).cancelRequest(locationRequest)
            LiveDataUtils.update(mapViewModel.activeCompass, CompassMode.REGULAR)
            CompassSensor.getInstance(context).removeHeadingListener(headingListener)
            CompassSensor.getInstance(context).accuracyListeners.remove(compassListener)

            if (routeLayer != null) {
                // Narrows the route from the follow-mode width back to the normal width over the
                // configured duration.
                RouteAnimations.animateWidth(
                    routeLayer, routeWidthFollowMode, routeWidth, animationDuration
                )
            }

            // Read on each stop from AppConfig, defaulting to true; when true, the marker is
            // replaced with PositionMarker(0, 0).
            val overwrite = (AppConfig.getInstance().properties as ConfigStore)
                .getBoolean(
                    "QUICK_WALK_CUSTOM_POSITION_MARKER",
                    true
                )
            if (overwrite) {
                LiveDataUtils.update(
                    mapViewModel.positionMarker, PositionMarker(0, 0)
                )
            }
        }
    }

}
