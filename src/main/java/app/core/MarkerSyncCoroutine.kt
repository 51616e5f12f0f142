/*
 * Brings the owner's marker map in line with a new key-to-journey map in three passes: keys that
 * were dropped, keys kept and keys added. Between passes a cancellation check stops a cancelled
 * sync, and at the end it may zoom to the selected product before toggling the owner's animation.
 */
package app.core

import de.talnolor.data.Journey
import de.talnolor.data.MatchingJourney
import de.talnolor.maps.component.ZoomPositionBuilder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive

internal class MarkerSyncCoroutine(private val owner: LiveMapController, private val newMarkers: Map<String, Journey?>) {

    suspend fun sync(scope: CoroutineScope) {
        // With markers {a, b} and new {b, c}, removed is {a}, remaining is {b} and added is {c};
        // these sets are new copies, so owner changes made in the loops do not change them.
        val removedKeys = owner.markers.keys - newMarkers.keys
        val remainingKeys = owner.markers.keys.intersect(newMarkers.keys)
        val addedKeys = newMarkers.keys - owner.markers.keys

        scope.ensureActive()

        removedKeys.forEach {
            val label = owner.markers[it]
            if (label != null) {
                owner.updateMarkerFor(label, it)
            }
        }

        scope.ensureActive()

        remainingKeys.forEach {
            val label =owner.markers[it]
            if (label != null) {
                owner.updateMarkerIcon(label, newMarkers[it] as? MatchingJourney?)
            }
        }

        scope.ensureActive()

        addedKeys.forEach {
            owner.openNearbyJourney(newMarkers[it] as? MatchingJourney?)
        }

        scope.ensureActive()

        owner.selectedProduct
                ?.let {
                    val geoPoints = it.collectGeoPoints()
                    // Zooms only when collectGeoPoints yields at least two points and the product
                    // has points of its own; the bounds cover both lists.
                    if(geoPoints.size >= 2 && it.geoPoints.isNotEmpty()) owner.viewModel.zoomTo(
                            ZoomPositionBuilder().setBoundsValue(
                                    *(geoPoints + it.geoPoints).toTypedArray()
                            ))
                }

        scope.ensureActive()

        owner.toggleAnimation()
    }
}
