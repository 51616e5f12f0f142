/*
 * Turns a geographic point into a named address location by asking a provider on the IO
 * dispatcher. If the lookup yields nothing, it falls back to a placeholder "locating" location.
 * The request carries a label from describeLocation and the limit as accuracy. The result is
 * rewritten as an address that records whether it came from the current position.
 */
package app.core

import android.content.Context
import de.talnolor.android.R
import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

class CurrentLocationLoader(
    type: Int,
    ctx: Context,
    point: GeoPoint,
    limit: Int?
) : PointRequest(type, ctx, point, limit) {
    suspend fun loadLocation() = withContext(Dispatchers.IO) {
        val request = JourneyRequest().apply {
            location = Location(describeLocation(), 2, point, accuracyInMeters = limit)
            resetMode()
        }

        // Stops here if the coroutine was cancelled while the request was built, before the
        // provider is called.
        ensureActive()

        val isCurrentPosition = type == Location.TYP_CURRENT_POS
        // A failed result or an empty list gives null, which leads to the fallback. Accuracy is
        // kept only when the type is the current position.
        val currentLocation = ProviderFactory4.createProvider(appContext)
            .requestLocations(*arrayOf(request))
            .getOrNull()
            ?.firstOrNull()
            ?.copy(
                type = Location.TYP_ADRESSE,
                wasCurrentPosition = isCurrentPosition,
                accuracyInMeters = if (isCurrentPosition) this@CurrentLocationLoader.limit else null
            )

        return@withContext currentLocation ?: LocationFactory.createLocatingLocation(
            appContext,
            point,
            type
        )
    }

    /**
     * The current position gets the localized label; any other type gets "lat, lon", e.g. "52.5, 13.4".
     */
    private fun describeLocation() = type.takeIf { type ->
        type == Location.TYP_CURRENT_POS
    }?.run {
        appContext.getString(R.string.haf_current_position)
    } ?: run {
        "${point.latitude}, ${point.longitude}"
    }


    companion object LocationFactory {
        @JvmStatic
        fun createLocatingLocation(context: Context, point: GeoPoint, type: Int) = Location(
            context.getString(R.string.haf_locating_default, point.latitude, point.longitude),
            Location.TYP_ADRESSE,
            point,
            wasCurrentPosition = type == Location.TYP_CURRENT_POS,
            accuracyInMeters = null
        )
    }
}
