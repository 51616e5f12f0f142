/*
 * Resolves a geographic point to a Location. Every public entry point goes through lookupName,
 * which picks the backend from the main config. The suspending variants return the result
 * directly, and locatingLiveData wraps the result for observers. The deprecated callback and
 * blocking variants bridge to the same suspend code with runBlocking.
 */
package app.core

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import de.talnolor.app.MainConfig
import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import de.talnolor.positioning.GeoPositioning
import de.talnolor.utils.ConcurrencyUtils
import de.talnolor.utils.LocationUtils
import kotlinx.coroutines.runBlocking

object LocationNameLookup {
    suspend fun lookupNameAt(context: Context, point: GeoPoint): Location? {
        // Coordinate lookups carry no accuracy.
        return lookupName(context, point, Location.TYP_COORDINATE, null)
    }

    suspend fun lookupNameAsync(
        context: Context, point: GeoPoint, @LocationType type: Int, locationAccuracy: Int?
    ): Location? {
        return lookupName(context, point, type, locationAccuracy)
    }

    private suspend fun lookupName(
        context: Context,
        point: GeoPoint,
        @LocationType type: Int,
        locationAccuracy: Int?
    ): Location? {
        // Falls back to true when the key is unset, so CurrentLocationLoader is the default and
        // ReverseGeocodeTask is used only when the key is set to false.
        return if (MainConfig.getInstance().getBoolean("LOCATION_REVERSE_LOOKUP_USE_HCI", true)) {
            CurrentLocationLoader(type, context, point, locationAccuracy).loadLocation()
        } else {
            ReverseGeocodeTask(type, context, point, locationAccuracy).resolveAddress()
        }
    }

    suspend fun lookupNameAtPositioning(context: Context, positioning: GeoPositioning): Location? {
        return lookupName(
            context,
            positioning.point,
            Location.TYP_CURRENT_POS,
            LocationUtils.getAccuracyInMeters(positioning)
        )
    }

    fun locatingLiveData(context: Context, positioning: GeoPositioning): LiveData<LocationChoice> = liveData {
        // Observers get a placeholder at once and the looked-up result once it arrives; a null
        // location is passed to forStation as well.
        emit(LocationChoice.placeholder())
        val location = lookupName(
            context,
            positioning.point,
            Location.TYP_CURRENT_POS,
            LocationUtils.getAccuracyInMeters(positioning)
        )
        emit(LocationChoice.forStation(location))
    }

    @Deprecated(message = "Use non blocking or suspending methods instead.", ReplaceWith("getReverseLookupNameAsync(context, point, locationType)"))
    fun lookupNameCallback(
        callback: ReverseGeoCallback<*>,
        context: Context?,
        point: GeoPoint,
        @LocationType type: Int?
    ) {
        // With a null context nothing runs and the callback is never invoked.
        context?.let {
            // Runs on a background thread because lookupNameCallbackTask blocks until the lookup
            // finishes.
            ConcurrencyUtils.runOnBackgroundThread { lookupNameCallbackTask(callback, it, point, Location.TYP_CURRENT_POS, type) }
        }
    }

    private fun lookupNameCallbackTask(
        callback: ReverseGeoCallback<*>,
        context: Context,
        point: GeoPoint,
        @LocationType type: Int,
        locationAccuracy: Int?
    ) {
        callback.deliverLocation(lookupNameBlocking(type, context, point, locationAccuracy))
    }

    @Deprecated("Use non blocking or suspending methods instead.")
    @JvmStatic
    fun lookupNameBlocking(
        @LocationType type: Int,
        context: Context,
        point: GeoPoint,
        locationAccuracy: Int?
    ): Location? {
        return try {
            // runBlocking blocks the calling thread until the suspending lookup completes.
            runBlocking {
                lookupName(context, point, type, locationAccuracy)
            }
        } catch (e: InterruptedException) {
            // Restores the interrupt flag and returns a locating placeholder location instead of a
            // lookup result.
            Thread.currentThread().interrupt()
            CurrentLocationLoader.createLocatingLocation(context, point, type)
        }
    }
}
