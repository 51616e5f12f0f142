package app.core

/**
 * Hands the marker registered under [markerId] in the controller's marker map
 * to the controller's map configuration for removal.
 */
class MapMarkerRemover(
    private val mapController: LiveMapController,
    private val markerId: String
) {
    fun remove() {
        val config = mapController.config
        // An id not in the marker map yields null, which is passed on as is.
        val dynamicMarker = mapController.markers[markerId]
        config?.focusMarker(dynamicMarker)
    }
}
