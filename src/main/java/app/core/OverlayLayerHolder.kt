package app.core

import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.pojo.HaitiLayer

class OverlayLayerHolder(provider: String, overlayLink: String) : MapViewModelListener {
    /**
     * Created once, so that removal and addition both act on the same layer instance.
     */
    val layer = HaitiLayer(provider, overlayLink)

    override fun onMapAttached(mapViewModel: MapViewModel) {
        mapViewModel.removeHaitiLayer(layer)
    }

    override fun onMapDetached(mapViewModel: MapViewModel) {
        mapViewModel.addHaitiLayer(layer)
    }
}
