/*
 * Adds the given data to the map, awaits the resulting MapData, and zooms to it when it is
 * non-null.
 */
package app.core

import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.data.MapData

suspend fun MapViewModel.zoomToMapData(mapData: Any) {
    val data: MapData? = addToMapAsync(mapData)?.await()
    if (data != null) {
        zoom(data, false)
    }
}
