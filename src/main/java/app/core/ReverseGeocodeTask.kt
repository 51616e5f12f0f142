/*
 * Turns a geographic point into a Location with a readable label by reverse geocoding on the IO
 * dispatcher. The label is built from the street, then the place name, then the locality, and
 * falls back to the address lines. If no address is found or the lookup fails, a label formatted
 * from the coordinates is kept.
 */
package app.core

import android.content.Context
import android.location.Geocoder
import de.talnolor.android.R
import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException

class ReverseGeocodeTask(id: Int, context: Context, point: GeoPoint, accuracy: Int?) :
    PointRequest(id, context, point, accuracy) {

    /**
     * The coordinate-based default stays unless a non-empty label is built.
     */
    suspend fun resolveAddress(): Location = withContext(Dispatchers.IO) {
        var addressLabel = appContext.getString(
            R.string.haf_locating_default,
            point.latitude,
            point.longitude
        )
        try {
            @Suppress("DEPRECATION")
            val addresses = Geocoder(appContext).getFromLocation(point.latitude, point.longitude, 1)
            val address = addresses?.firstOrNull()
            if (address != null) {
                // Throws if the coroutine was cancelled during the blocking lookup, and the catch
                // below rethrows that exception.
                ensureActive()
                val location = StringBuilder()

                // Try to show the full street address
                if (!address.thoroughfare.isNullOrEmpty()) {
                    // Thoroughfare A, subThoroughfare B and locality C give "A B, C".
                    location.append(address.thoroughfare)
                }
                if (!address.subThoroughfare.isNullOrEmpty()) {
                    if (location.isNotEmpty()) {
                        location.append(" ")
                    }
                    location.append(address.subThoroughfare)
                }

                // ... or at least the name of the place
                if (location.isEmpty() && !address.featureName.isNullOrEmpty()) {
                    // The place name is used only when neither street part is present.
                    location.append(address.featureName)
                }

                if (!address.locality.isNullOrEmpty()) {
                    if (location.isNotEmpty()) {
                        location.append(", ")
                    }
                    location.append(address.locality)
                }

                // Fall back to the raw address if there's nothing else
                if (location.isEmpty()) {
                    // Address lines are appended from index 0 up to the highest. A
                    // maxAddressLineIndex of -1 appends nothing.
                    for (i in 0..address.maxAddressLineIndex) {
                        location.append(address.getAddressLine(i))
                        if (i < address.maxAddressLineIndex) {
                            location.append(", ")
                        }
                    }
                }
                if (location.isNotEmpty()) {
                    addressLabel = location.toString()
                }
            }
        } catch (e: Exception) {
            // Cancellation is rethrown, while any other failure leaves the default label.
            if (e is CancellationException) {
                throw e
            }
        }

        Location(
            addressLabel, 2, point,
            wasCurrentPosition = type == 98, accuracyInMeters = limit
        )
    }
}
