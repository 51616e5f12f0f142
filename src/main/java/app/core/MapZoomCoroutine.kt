/*
 * Adds the one set endpoint of a route request to the preview map, styled as start or destination,
 * waits for it to be added, then zooms to it.
 */
package app.core

import de.talnolor.maps.LocationParamsType

class MapZoomCoroutine(
    private val routeRequest: ConnectionRequestParams,
    private val host: TaxiBookingFragment
) {
    suspend fun run() {
        val mapData = if(routeRequest.target == null && routeRequest.start != null) {
            host.previewMapViewModel?.addToMapAsync(
                routeRequest.start ?: return,
                MapDataStyling(false, LocationParamsType.START)
            )?.await()
        } else if(routeRequest.target != null && routeRequest.start == null) {
            host.previewMapViewModel?.addToMapAsync(
                routeRequest.target ?: return,
                MapDataStyling(false, LocationParamsType.DESTINATION)
            )?.await()
        } else null
        // When both endpoints or neither are set, nothing is added and no zoom happens; a missing
        // map view model also skips both.
        if(mapData != null) {
            host.previewMapViewModel?.zoom(mapData, false)
        }
    }


}
