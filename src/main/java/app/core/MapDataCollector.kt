/*
 * Adapts a collector of map data lists to receive sets of holders, passing on each holder's
 * mapData in the set's iteration order, with nulls kept.
 */
package app.core

import de.talnolor.maps.data.MapData
import kotlinx.coroutines.flow.FlowCollector

internal class MapDataCollector(private val collector: FlowCollector<List<MapData?>>) :
    FlowCollector<Set<MapDataHolder>> {
    override suspend fun emit(value: Set<MapDataHolder>) {
        val dataList = value.map { it.mapData }
        collector.emit(dataList)
    }
}
