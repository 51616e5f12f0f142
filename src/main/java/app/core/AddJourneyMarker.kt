package app.core

import de.talnolor.data.MatchingJourney
import de.talnolor.maps.NearbyJourneyParams

class AddJourneyMarker(
    owner: LiveMapController,
    params: NearbyJourneyParams,
    journey: MatchingJourney
) {
    private val owner = owner
    private val params = params
    private val journey = journey

    public suspend fun run() {
        // Markers are added only while the live map is visible and its fragment is attached.
        if (LiveMapUtils.isLiveMapVisible(LiveMapController.getLiveMapConfiguration(owner), LiveMapController.getCurrentState(owner), LiveMapController.getSelectedProduct(owner))) {
            if (LiveMapController.getMapComponent(owner).getMapFragment().isAdded()) {
                val marker = LiveMapController.getMapComponent(owner).addMarker(params);
                // Reuse the first free slot, or append a new one
                var index = LiveMapController.getPendingMarkers(owner).indexOf(false);
                if (index < 0) {
                    index = LiveMapController.getPendingMarkers(owner).size
                }
                LiveMapController.selectMarker(owner, marker, journey);
                // Each slot raises z-index by 1/256 above 2503, e.g. index 2 gives 2503.0078125,
                // so later slots draw on top.
                marker.setZIndex(((0.00390625f * index) + 2_503.0f));
                // Index equals size only when no free slot was found, so the list grows by one.
                if (index == LiveMapController.getPendingMarkers(owner).size) {
                    LiveMapController.getPendingMarkers(owner).add(true)
                } else {
                    LiveMapController.getPendingMarkers(owner).set(index, true)
                }
                LiveMapController.getMarkers(owner).put(journey.getHandle().getData(), marker)
            }
        }
    }
}
