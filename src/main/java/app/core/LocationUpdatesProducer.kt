package app.core

import android.content.Context
import de.talnolor.positioning.GeoPositioning
import de.talnolor.positioning.LocationServiceFactory
import de.talnolor.positioning.request.LocationServiceRequest
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlin.jvm.internal.Ref

/**
 * Requests location updates with the given interval and sends them to this producer. A location is
 * skipped if it is closer than [minDistance] meters to the last sent location, or if that distance
 * lies within the accuracy (in meters) of the new location.
 *
 * The first location found is always sent.
 *
 * The location request is cancelled when the producer is closed.
 *
 * @param interval The requested update interval, passed to [LocationServiceRequest.setInterval].
 * @param minDistance The minimum distance between new location and last sent location to
 * accept as new location. Measured in meters.
 */
suspend fun ProducerScope<GeoPositioning>.produceLocationUpdates(
    context: Context,
    interval: Int,
    minDistance: Int
) {
    val locationService = LocationServiceFactory.getLocationService(context)
    // Shared with the listener as the last sent location. It starts empty, so the first fix is
    // always sent.
    val previous = Ref.ObjectRef<GeoPositioning>()
    val listener = ProducerLocationListener(this, previous, minDistance)
    val request = LocationServiceRequest(listener).setInterval(interval)
    locationService.requestLocation(request)
    // Suspends until the channel closes. Cancelling the request then stops further listener
    // callbacks.
    awaitClose {
        locationService.cancelRequest(request)
    }
}
