/*
 * Handles location picks for one request id and reports a Location to onLocationFound. Ordinary
 * picks are passed straight through on the UI thread. Picks of type 98 instead fetch the device's
 * last position, look up a named location for it, and report that result. If no position is
 * available, null is reported, always on the main dispatcher.
 */
package app.core

import android.content.Context

import androidx.lifecycle.LifecycleCoroutineScope

import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import de.talnolor.positioning.GeoPositioning
import de.talnolor.positioning.LocationServiceFactory
import de.talnolor.utils.LocationUtils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LocationRequester2(
    private val context: Context,
    coroutineScope: LifecycleCoroutineScope,
    private val onLocationFound: (location: Location?) -> Unit
) : LocationSelectionListener2 {

    private val scope: CoroutineScope = coroutineScope

    override fun onLocationSelected(location: Location?, requestId: Int) {
        // Only request id 290882 is handled, and a null location is dropped without any callback.
        if (requestId != 290882) {
            return
        }
        if (location != null) {
            if (location.type == 98) {
                val locationService = LocationServiceFactory.getLocationService(context)
                // The callback runs later, and the selected location is kept so that its type
                // steers the name lookup.
                locationService.getLastLocation { onPositionReceived(location, it) }
            } else {
                de.talnolor.utils.runOnUiThread { notifyLocation(location) }
            }
        }
    }

    private fun onPositionReceived(location: Location, geoPositioning: GeoPositioning?) {
        // Runs in the lifecycle scope, so cancelling that scope stops the lookup. Both branches
        // switch to Main.immediate before the callback.
        scope.launch {
            if (geoPositioning == null) {
                withContext(Dispatchers.Main.immediate) {
                    onLocationFound(null)
                }
            } else {
                val accuracyInMeters = LocationUtils.getAccuracyInMeters(geoPositioning)
                val foundLocation = LocationNameLookup.lookupNameAsync(
                    context,
                    GeoPoint(geoPositioning.latitude, geoPositioning.longitude),
                    location.type,
                    accuracyInMeters
                )
                withContext(Dispatchers.Main.immediate) {
                    onLocationFound(foundLocation)
                }
            }
        }
    }

    private fun notifyLocation(location: Location?) {
        onLocationFound(location)
    }
}
