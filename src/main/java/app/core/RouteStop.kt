/*
 * Holds a group of styled locations with an index, count and rank. mergeIntoCluster collapses the
 * group into one styled location, and markMerged sets a flag that isMerged reports and nothing
 * here clears.
 */
package app.core

import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import de.talnolor.maps.LocationParams
import de.talnolor.maps.LocationParamsType

internal class RouteStop(
    val locations: List<LocationWithStyle>, val index: Int, val count: Int,
    val rank: Int
) {

    private var merged = false

    val isMerged: Boolean
        get() {
            return merged
        }

    fun markMerged() {
        merged = true
    }

    /**
     * A single location is returned as is; otherwise a CLUSTER copy of the first params is built,
     * named by the count (e.g. "3"), placed at the centroid of locations having a geo point,
     * listing all originals and keeping the first style.
     */
    fun mergeIntoCluster(): LocationWithStyle {
        if (locations.size == 1) {
            return locations.first()
        }
        val clusterLocation = Location(
            locations.size.toString(),
            geoPoint = GeoUtils2.centroid(ArrayList(locations.mapNotNull<LocationWithStyle, GeoPoint> { it.location.location.geoPoint }))
        )
        val params: LocationParams = locations.first().location.copy(
            location = clusterLocation,
            type = LocationParamsType.CLUSTER,
            clusteredLocations = locations.map { it.location.location })
        return LocationWithStyle(params, locations.first().style)
    }

    override fun toString(): String {
        return buildString {
            append(locations.first().location.location.run { "$name ($stationNumber)" })
            append(if (locations.size > 1) "[+ ${locations.size - 1}]" else "")
            append(", mr=$rank")
        }
    }
}
