/*
 * Resolves the user's position to a named Location and hands it, with requestCode, to the
 * listener. On a location service error it hands over null and shows an error dialog.
 * requestLocation first asks for the last known position and starts a live request only when there
 * is none; a live fix re-enters requestLocation. Each attempt owns a BooleanRef that the next
 * attempt sets to true. Delivery checks that flag together with cancelled under the object's lock,
 * so superseded or cancelled name lookups are not passed to the listener.
 */
package app.core

import android.content.Context
import de.talnolor.data.Location
import de.talnolor.data.request.CancelableTask
import de.talnolor.positioning.GeoPositioning
import de.talnolor.positioning.ILocationServiceListener
import de.talnolor.positioning.LocationService
import de.talnolor.positioning.LocationServiceFactory
import de.talnolor.positioning.request.MaxAgeConstraint
import de.talnolor.positioning.request.LocationServiceRequest
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Finds the user's location, resolves it to a [Location] object and passes it to the listener.
 */
class LocationFinder(
    private var context: Context,
    private val listener: LocationSelectionListener2,
    private val requestCode: Int
) : ILocationServiceListener {
    private var cancelled = false
    private var pendingTask: CancelableTask? = null
    private val locationService: LocationService = LocationServiceFactory.getLocationService(context)
    private val locationRequest: LocationServiceRequest = LocationServiceRequest(this)
        .setTimeout(20000)
        .addConstraint(MaxAgeConstraint.DEFAULT_MAX_AGE)
    private var locationJob: Job? = null
    /**
     * Flag of the newest attempt; the next requestLocation sets it to true so this attempt's
     * pending lookup is discarded.
     */
    private var previousTaskCancelled: Ref.BooleanRef? = null

    private fun showLocationErrorDialog() {
        listener.onLocationSelected(null, requestCode)
        PlatformKitHolder.platformKit.showLocationServiceErrorDialog(context)
    }

    /**
     * The live fix is not passed on directly; the flow restarts through requestLocation, which
     * reads the last known position again.
     */
    override fun onLocationFound(geoPositioning: GeoPositioning) {
        requestLocation()
    }

    override fun onError(type: ILocationServiceListener.ErrorType) {
        de.talnolor.utils.runOnUiThread { showLocationErrorDialog() }
    }

    /**
     * Timeouts are ignored, so the listener gets no callback in that case.
     */
    override fun onTimeout() = Unit

    private suspend fun lookupAndApply(location: GeoPositioning, lastLocationTaskCancelled: Ref.BooleanRef) {
        val result = LocationNameLookup.lookupNameAtPositioning(context, location)
        synchronized(this) {
            // Checked after the lookup returns, since a cancel or a newer attempt may have
            // happened while it ran; either flag suppresses delivery.
            val isCanceled = cancelled || lastLocationTaskCancelled.element
            if (!isCanceled)
                listener.onLocationSelected(result, requestCode)
        }
    }

    private fun onLastLocationResult(
        lastLocationTaskCancelled: Ref.BooleanRef,
        location: GeoPositioning?
    ) {
        // A missing last position, or a cancel that raced this callback, leads here; the re-check
        // under the lock keeps a cancelled finder from starting a live request.
        if (location == null || cancelled) {
            synchronized(this) {
                if (!cancelled) locationService.requestLocation(locationRequest)
            }
        } else {
            locationJob = GlobalScope.launch { lookupAndApply(location, lastLocationTaskCancelled) }
        }
    }

    fun requestLocation() {
        // Clears an earlier cancelLocationRequest so this attempt can deliver.
        synchronized(this) { cancelled = false }
        val lastLocationTaskCancelled = Ref.BooleanRef()
        // Runs only when an earlier attempt exists: its task and coroutine are cancelled and its
        // flag is set, so even a lookup that already finished drops its result.
        pendingTask?.run {
            cancel()
            locationJob?.cancel()
            previousTaskCancelled?.element = true
        }
        previousTaskCancelled = lastLocationTaskCancelled
        pendingTask = locationService.getLastLocation {
            onLastLocationResult(lastLocationTaskCancelled, it)
        }
    }

    fun cancelLocationRequest() {
        // Held under the lock so it cannot interleave with the delivery check in lookupAndApply.
        synchronized(this) {
            locationService.cancelRequest(locationRequest)
            locationJob?.cancel()
            cancelled = true
        }
    }
}
