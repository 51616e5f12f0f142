package app.core

import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.data.MapData

class MapDataUpdater(
    private val viewModel: MapViewModel,
    private val routeSource: MapDataHolder,
    private val transform: MapData.() -> MapData
) {

    /**
     * Appends rather than replaces: the new set is the current value plus routeSource rebuilt with
     * transformed data.
     */
    suspend fun update() {
        viewModel.mapDataSetFlow.emit(
            viewModel.mapDataSetFlow.value +
                    routeSource.copy(mapData = routeSource.mapData.transform())
        )
    }

}
