/*
 * Ties one overlay layer, built from a provider and link, to a map view model: it is added on
 * attach and removed on detach.
 */
package app.core

import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.pojo.BaseHaitiLayer
import de.talnolor.maps.pojo.HaitiLayerSurrogate

class OverlayLayerHolder(provider: String, overlayLink: String) : MapViewModelListener {
    /**
     * The same instance serves add and remove.
     */
    val layer: BaseHaitiLayer = HaitiLayerSurrogate(provider, overlayLink)

    override fun onMapAttached(mapViewModel: MapViewModel) {
        mapViewModel.addHaitiLayer(layer)
    }

    override fun onMapDetached(mapViewModel: MapViewModel) {
        mapViewModel.removeHaitiLayer(layer)
    }
}
