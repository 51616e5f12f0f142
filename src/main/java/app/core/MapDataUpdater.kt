package app.core

import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.data.MapData

class MapDataUpdater(
    private val viewModel: MapViewModel,
    private val routeSource: MapDataHolder,
    private val transform: MapData.() -> MapData
) {

    /**
     * Replaces the holders of routeSource's key in the current value by routeSource rebuilt with
     * transformed data.
     */
    suspend fun update() {
        viewModel.mapDataSetFlow.emit(
            viewModel.mapDataSetFlow.value.filterNot { it.key == routeSource.key }.toSet() +
                    routeSource.copy(mapData = routeSource.mapData.transform())
        )
    }

}
