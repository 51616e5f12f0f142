package app.core

import androidx.lifecycle.LifecycleOwner
import de.talnolor.map.viewmodel.MapViewModel

/**
 * A connection drawn on a map, with the leg the map zooms to.
 */
class Route(private val connection: Connection, private val leg: StopTransfer) {

    /**
     * Adds the connection to the map and zooms to the leg's stops; nothing is zoomed when the
     * connection could not be drawn or the owner is gone.
     */
    suspend fun visualize(mapViewModel: MapViewModel, owner: LifecycleOwner) {
        mapViewModel.addToMap(connection).await() ?: return
        if (!owner.lifecycle.currentState.isAtLeast(androidx.lifecycle.Lifecycle.State.CREATED)) return
        val points = listOfNotNull(leg.fromStop?.location?.geoPoint, leg.toStop?.location?.geoPoint)
        if (points.isNotEmpty()) {
            mapViewModel.zoomTo(de.talnolor.maps.component.ZoomPositionBuilder().setBoundsValue(*points.toTypedArray()).setIsAnimated(true))
        }
    }
}
