/*
 * Pairs a MapDataKey with the MapData it identifies.
 */
package app.core

import de.talnolor.maps.data.MapData

data class MapDataHolder(
    val key: MapDataKey,
    val mapData: MapData)
