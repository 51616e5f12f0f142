/*
 * Adds a map marker for one matching journey, but only when the live map is visible for the
 * owner's current state and selected product and the map fragment is attached. The marker claims a
 * slot in the owner's pendingMarkers list, and that slot's position sets its z-order. The marker
 * is then stored in owner.markers under the journey handle's data.
 */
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
        if (LiveMapUtils.isLiveMapVisible(owner.viewModel.mapConfiguration.value?.liveMapConfiguration, owner.currentState, owner.selectedProduct)) {
            if (owner.mapComponent.getMapFragment().isAdded()) {
                val marker = owner.mapComponent.addMarker(params);
                // Reuse the first free slot, or append a new one
                var index = owner.pendingMarkers.indexOf(false);
                if (index < 0) {
                    index = owner.pendingMarkers.size
                }
                owner.selectMarker(marker, journey);
                // Each slot raises the z-index by 1/256 above 2503, so slot 0 gives 2503.0 and
                // slot 2 gives 2503.0078125.
                marker.setZIndex(((0.00390625f * index) + 2_503.0f));
                if (index == owner.pendingMarkers.size) {
                    owner.pendingMarkers.add(true)
                } else {
                    owner.pendingMarkers.set(index, true)
                }
                owner.markers.put(journey.getHandle().getData(), marker)
            }
        }
    }
}
