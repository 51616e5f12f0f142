/*
 * Switches the map between a regular view and a follow mode that tracks device position and
 * compass. startFollowing and stopFollowing mirror each other. The first requests location
 * updates, sets the active compass bearing mode, registers bearing and compass-accuracy listeners,
 * widens routes and sets a custom position marker. The second undoes each step and recenters the
 * camera. The following flag guards both methods, so repeated calls are no-ops, and
 * followingStateChange reports each real transition.
 */
package app.core

import android.animation.ValueAnimator
import android.content.Context
import android.hardware.SensorManager
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.LifecycleOwner
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.component.BearingUpdateMode
import de.talnolor.maps.utils.LifeCyclerObserver
import de.talnolor.positioning.BearingProvider
import de.talnolor.positioning.GeoPositioning
import de.talnolor.positioning.LocationServiceFactory
import de.talnolor.positioning.request.LocationServiceRequest

class FollowCurrentPositionController(
    private val mapViewModel: MapViewModel,
    private val lifecycleOwner: LifecycleOwner,
    private val context: Context,
    private val connection: Connection?,
    private val recenterCamera: () -> Unit,
    private val followingStateChange: (Boolean) -> Unit,
) {

    companion object {
        /**
         * Read once when the class loads, with 50 as the fallback, and shared by all instances as
         * the inclusive limit in isAccurateEnough.
         */
        private val maxAccuracy =
            MainConfig.getInstance().getInt(50, "QUICK_WALK_BUTTON_FLYOUT_MAX_ACCURACY")
    }

    /**
     * Cleared on each start so a session never carries a fix time over from an earlier one.
     */
    internal var lastFixTime: Long? = null
    /**
     * Holds the latest bearing delivered by bearingListener and is exposed through
     * getAnimatedWidth.
     */
    private var animatedWidth = 0f

    private var following = false
    private var followPaused = false
    private val routeWidth: Float =
        context.resources.getDimension(R.dimen.haf_map_route_width)
    private val routeWidthInFollowMode: Float =
        context.resources.getDimension(R.dimen.haf_map_route_width_in_follow_mode)
    private val animationDuration: Long =
        context.resources.getInteger(R.integer.haf_map_animation_duration).toLong()
    /**
     * Only startFollowing rearms this flag; accuracyListener clears it after warning.
     */
    private var awaitingAccuracy: Boolean = false

    fun startFollowing() {
        if (!following) {
            awaitingAccuracy = true
            following = true
            followingStateChange(true)
            lastFixTime = null
            postOnUiThread(mapViewModel.cameraTarget, null)
            LocationServiceFactory.getLocationService(context)
                .requestLocation(
                    locationRequest
                )
            // Stays in ACTIVE_COMPASS for the whole session; stopFollowing restores REGULAR.
            mapViewModel.setBearingMode(BearingUpdateMode.ACTIVE_COMPASS)
            BearingProvider.getInstance(context)
                .registerListener(
                    bearingListener,
                    null,
                    -1
                )
            BearingProvider.getInstance(context).addAccuracyListener(accuracyListener)
            // Animates from the regular route width to the follow width over the configured
            // duration; with a null connection the width stays unchanged.
            connection?.animateRouteWidth(
                routeWidth,
                routeWidthInFollowMode,
                animationDuration,
                mapViewModel,
            )

            // The flag defaults to true, so the custom marker applies unless configuration turns
            // it off; stopFollowing checks the same flag before resetting with zeros.
            if (AppConfig.getInstance().getBoolean("QUICK_WALK_CUSTOM_POSITION_MARKER", true)) {
                mapViewModel.setMapSize(R.drawable.haf_qwd_currpos, R.color.haf_map_qwd_accuracy_tint)
            }
        }
    }

    fun isFollowing() = following

    fun getMapViewModel() = mapViewModel

    fun getAnimatedWidth() = animatedWidth

    fun stopFollowing() {
        // Reverses startFollowing step by step; when not following, it does nothing.
        if (following) {
            following = false
            followingStateChange(false)
            recenterCamera()
            LocationServiceFactory.getLocationService(context)
                .cancelRequest(locationRequest)
            mapViewModel.setBearingMode(BearingUpdateMode.REGULAR)
            BearingProvider.getInstance(context).deregisterListener(bearingListener)
            BearingProvider.getInstance(context).removeAccuracyListener(accuracyListener)
            // Animates back from the follow width to the regular width.
            connection?.animateRouteWidth(
                routeWidthInFollowMode,
                routeWidth,
                animationDuration,
                mapViewModel,
            )

            if (AppConfig.getInstance().getBoolean("QUICK_WALK_CUSTOM_POSITION_MARKER", true)) {
                mapViewModel.setMapSize(0, 0)
            }
        }
    }

    private fun showLowAccuracyDialog() {

        AlertDialog.Builder(context)
            .setMessage(R.string.haf_low_compass_accuracy)
            .setPositiveButton(R.string.haf_ok) { _, _ -> }
            .show()
    }

    /**
     * Created once during construction, so start and stop pass the same request instance and
     * cancelRequest targets the one that was requested.
     */
    private val locationRequest = LocationServiceRequest(QuickWalkLocationListener(this))
        .setInterval(100)

    /**
     * Stores each new bearing in animatedWidth and ignores the second callback argument.
     */
    private val bearingListener = BearingProvider.BearingChangeListener { newBearing, _ ->
        animatedWidth = newBearing
    }

    // Warns once per follow session about an unreliable compass
    private val accuracyListener = BearingProvider.CompassAccuracyListener { accuracy ->
        if (awaitingAccuracy) {
            // Only the low, unreliable and no-contact statuses warn; medium or high accuracy
            // leaves awaitingAccuracy set, so a later drop still warns.
            if (accuracy == SensorManager.SENSOR_STATUS_ACCURACY_LOW ||
                accuracy == SensorManager.SENSOR_STATUS_UNRELIABLE ||
                accuracy == SensorManager.SENSOR_STATUS_NO_CONTACT
            ) {
                showLowAccuracyDialog()
                awaitingAccuracy = false
            }
        }
    }

    init {
        // Runs after the listener properties above are initialized, and hands this controller to
        // the lifecycle observer.
        lifecycleOwner.lifecycle.addObserver(LifeCyclerObserver(this))
    }

    internal fun isAccurateEnough(geoPositioning: GeoPositioning): Boolean {
        // Inclusive check: with the default limit of 50, accuracy 50 passes and 51 fails.
        return geoPositioning.accuracy <= maxAccuracy
    }

    private fun Connection.animateRouteWidth(
        from: Float,
        to: Float,
        animationDuration: Long,
        mapViewModel: MapViewModel,
    ) {
        // On every frame, each shape in mapData gets the current animated value as its width. The
        // same shape objects are then placed in a new list through copy, and this connection is
        // passed to updateMapData.
        ValueAnimator.ofFloat(from, to).apply {
            duration = animationDuration
            addUpdateListener {
                mapViewModel.updateMapData(
                    { mapData ->
                        mapData.copy(mapShapes = mapData.mapShapes.map { mapShape ->
                            mapShape.width = it.animatedValue as Float
                            mapShape
                        })
                    },
                    this@animateRouteWidth,
                )
            }
            start()
        }
    }
}
