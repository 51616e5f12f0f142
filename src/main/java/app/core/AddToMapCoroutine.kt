/*
 * Loads a connection's map data through the preview map view model and waits for it. It then shows
 * either the whole connection or a single stop section on the display map.
 */
package app.core

import de.talnolor.map.viewmodel.MapViewModel

suspend fun ConnectionFragment.addToMapCoroutine(connection: Connection, section: StopTransfer, displayMapViewModel: MapViewModel) {
    // Without a preview view model, or if addToMapAsync yields no deferred, nothing is shown.
    val mapViewModel = previewMapViewModel ?: return
    val mapDataAsync = mapViewModel.addToMapAsync(connection) ?: return

    val mapData = mapDataAsync.await()
    if (mapData != null) {
        // The section's type decides what is shown: a Connection shows all the map data, with
        // marker height taken from section 0. A JourneyStopItem shows only that section, and any
        // other type shows nothing.
        if (section is Connection) {
            displayMapViewModel.showMapData(
                    mapData, true,
                    MapRouteUtils.getHalfMaxMarkerHeight(requireContext(), connection, connection.getSection(0)))
        } else if (section is JourneyStopItem) {
            displayMapViewModel.showConnectionSection(
                    section, true,
                    MapRouteUtils.getHalfMaxMarkerHeight(requireContext(), connection, section))
        }
    }
}
