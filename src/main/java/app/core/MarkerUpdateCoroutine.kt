/*
 * Applies one live-map update to a journey marker, setting its position, rotation, selection,
 * visibility and info label from the controller's selection, follow mode, state and zoom.
 */
package app.core

import de.talnolor.data.GeoPoint
import de.talnolor.data.MatchingJourney
import de.talnolor.maps.marker.MapMarker

class MarkerUpdateCoroutine(
    private val heading: Int,
    private val info: MatchingJourney,
    private val position: GeoPoint?,
    private val marker: MapMarker,
    private var liveMapController: LiveMapController
) {
    /**
     * Updates the position, rotation, selection, visibility and info of the marker
     */
    suspend fun run(): Unit? {
        // A heading of -1 or below means none was given, so the journey's own compass index is
        // used instead.
        val index = if (heading <= -1) info.heading else heading
        val adjustedAngle = LiveMapUtils.compassIndexToDegrees(index)

        position?.let { marker.position = it }
        marker.rotation = adjustedAngle - 45.0f

        liveMapController.run {
            marker.setSelected(isSelected(info.handle.data), context)

            marker.isVisible = isFollow() == false || isSelected(info.handle.data)
            val state = currentState
            val zoom = zoomLevel
            // Returns null and leaves the info label untouched when the controller has no state or
            // zoom yet, and returns Unit otherwise.
            return if (state != null && zoom != null) {
                LiveMapUtils.updateMarkerInfoVisibility(marker, zoom.toInt(), state, context)
                Unit
            } else {
                null
            }
        }
    }
}
