/*
 * Sets a given journey on a map marker's journey parameters, if present, when update() runs.
 */
package app.core

import de.talnolor.data.MatchingJourney
import de.talnolor.maps.marker.MapMarker

internal class MarkerJourneyUpdate(
    private val marker: MapMarker,
    private val nextJourney: MatchingJourney
) {
    fun update() {
        marker.journeyParams?.journey = nextJourney
    }
}
