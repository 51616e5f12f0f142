/*
 * Turns journey requests into locations on the default dispatcher. A request gives its own
 * location; an accessible-only request without one gives the centre of its from/to rectangle. Each
 * resolved location then goes to OfflinePlanManager, and status callbacks are ignored.
 */
package app.core

import android.content.Context
import de.talnolor.data.GeoRect
import de.talnolor.data.Location
import de.talnolor.utils.IconKeyProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LocationResolver(context: Context) : LocationSource {

    private val iconKeyProvider = IconKeyProvider(context)

    /**
     * Treats fromPoint and toPoint as opposite corners of a GeoRect and wraps its centre in a
     * location with a fixed name.
     */
    private fun boundingBoxCenter(rp: JourneyRequest): Location {
        val leftTopPoint = rp.fromPoint
        val rightBottomPoint = rp.toPoint
        val centerPoint = GeoRect(leftTopPoint, rightBottomPoint).center
        return Location("centerofboundingbox", geoPoint = centerPoint)
    }

    // Maps the request's mode to the type passed on with the location.
    private fun toTransportType(mode: Int): Int {
        return when (mode) {
            200 -> 2
            300 -> 7
            else -> 1
        }
    }

    override suspend fun requestLocations(vararg mks: JourneyRequest): Result<List<Location>> {
        return withContext(Dispatchers.Default) {
            val result = ArrayList<Location>()
            for (mk in mks) {
                // Without a location, fall back to the center of the request's bounding box.
                val loc = mk.location ?: if (mk.isAccessibleOnly()) {
                    boundingBoxCenter(mk)
                } else {
                    null
                }
                // Requests that yield no location are skipped entirely: they are neither added to
                // the result nor passed on.
                if (loc != null) result.add(loc)
                when {
                    loc == null -> {
                    }
                    // A non-zero mode logs the point, while mode 0 opens station info instead.
                    mk.mode != 0 -> {
                        OfflinePlanManager.logLocationPoint(loc)
                    }
                    else -> OfflinePlanManager.openStationInfo(loc)
                }
            }
            Result.success(result)
        }
    }

    override fun onStatus(mode: ListenerBroadcaster.CacheMode, filename: String) {
        //NOP
    }
}
