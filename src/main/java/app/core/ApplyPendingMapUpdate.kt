/*
 * Moves the map camera for a selected pending request, then clears the selection so a repeated
 * invocation skips the move.
 */
package app.core

import de.talnolor.map.screen.MapScreen

class ApplyPendingMapUpdate(val screen: MapScreen, val pendingUpdate: MapLocationRequest) : () -> Unit {
    override fun invoke() {
        if (pendingUpdate.selected) {
            screen.viewModel.moveCamera(pendingUpdate.location, pendingUpdate.zoom, pendingUpdate.animated)
        }
        pendingUpdate.selected = false
    }
}
