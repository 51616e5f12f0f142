/*
 * Refreshes one map marker for a journey from the live map controller's state: selection, an
 * optional icon bitmap, and an arrow chosen by the journey params factory.
 */
package app.core

import android.graphics.Bitmap

import de.talnolor.data.MatchingJourney
import de.talnolor.maps.marker.MapMarker

class MarkerUpdater(
    private val marker: MapMarker,
    private val helper: LiveMapController,
    private val journey: MatchingJourney,
    private val bitmap: Bitmap?
) {
    /** Run necessary updates on the marker
     */
    fun update() {
        marker.setSelected(helper.isSelected(journey.handle.data), helper.context)
        // A null bitmap leaves the marker's current icon unchanged.
        if (bitmap != null) {
            marker.setIcon(bitmap)
        }
        // A missing selected product counts as not filtered.
        marker.setArrow(
            helper.journeyParamsFactory.arrowFor(
                journey,
                helper.selectedProduct?.isFiltered == true,
                helper.context
            )
        )
    }
}
