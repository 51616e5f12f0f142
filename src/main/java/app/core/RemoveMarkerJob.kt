/*
 * Removes a journey's marker from the live map unless that journey is selected, then clears the
 * marker's pending flag and drops it from the controller's marker map by key.
 */
package app.core

import de.talnolor.data.MatchingJourney
import de.talnolor.maps.marker.MapMarker

fun removeMarkerJob(owner: LiveMapController, matchingjourney: MatchingJourney?, mapMarker: MapMarker, key: String) {
    val journey = matchingjourney?.handle?.data

    if (!owner.isSelected(journey)) {
        // With no journey, only the pending flag and the key entry are cleared.
        if (matchingjourney != null) {
            owner.mapComponent.removeMarker(matchingjourney)
        }

        // The marker's slot in the pending list is encoded in its z-index
        val position = ((mapMarker.zIndex - 2503.0F) / 0.00390625F).toInt()
        val array = owner.pendingMarkers
        // Positions at or past the end of the pending list are skipped rather than throwing.
        if (array.size > position) {
            array[position] = false
        }

        owner.markers.remove(key)
    }
}
