/*
 * Picks favorite connection requests whose start point lies within the given distance of the
 * current position, nearest first, capped at limit.
 */
package de.talnolor.data.history

import de.talnolor.positioning.GeoPositioning
internal object HistoryUtils {

    @JvmStatic
    fun getNearbyFavorites(position: GeoPositioning?, maxDistanceInMeters: Int, limit: Int): List<NearbyFavoriteItem> {
        // Without a position nothing can be measured, so the result is empty.
        position ?: return emptyList()
        // The filter drops items whose start has no geo point, which lets the sort use !! safely;
        // the comparator subtracts distances, so a start 50 m away sorts before one 200 m away.
        return History.getConnectionRequestHistory().items
            .filter { it.isFavorite && it.data.start.geoPoint?.let { start -> de.talnolor.utils.distance(start, position.point) <= maxDistanceInMeters } ?: false }
            .map { NearbyFavoriteItem(it) }
            // closest start first
            .sortedWith { first, second ->
                de.talnolor.utils.distance(first.data.start.geoPoint!!, position.point) - de.talnolor.utils.distance(second.data.start.geoPoint!!, position.point)
            }
            .take(limit)
    }
}
