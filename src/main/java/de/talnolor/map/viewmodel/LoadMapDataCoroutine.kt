package de.talnolor.map.viewmodel

import app.core.MapDataHolder
import app.core.MapDataKey
import app.core.MapDataStyling
import de.talnolor.maps.data.MapData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

/**
 * Loads MapData for the given key and styling in a coroutine.
 */
internal class LoadMapDataCoroutine(
    private val model: MapViewModel,
    private val key: Any,
    private val styling: MapDataStyling?
) {

    /**
     * Loads MapData and adds it to MapViewModel.mapDataSetFlow while the scope is active.
     * @return the created MapData object
     */
    suspend fun load(scope: CoroutineScope): MapData? {
        val mapDataKey = MapDataKey(key, styling ?: MapDataStyling())
        // A null MapData returns early and leaves the key in the pending map.
        val mapData = model.createMapData(mapDataKey) ?: return null
        // If the scope was cancelled while creating, nothing is emitted, but the key is still
        // removed from the pending map.
        if (scope.isActive) {
            model.mapDataSetFlow.emit(
                model.mapDataSetFlow.value + MapDataHolder(mapDataKey, mapData)
            )
        }
        model._pendingMapDataObjects.remove(key)
        return mapData
    }

}
