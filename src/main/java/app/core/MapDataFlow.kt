/*
 * Exposes a state flow of holder sets as a flow of map data lists; each collection wraps the
 * downstream collector and, like any StateFlow collection, suspends until cancelled.
 */
package app.core

import de.talnolor.maps.data.MapData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow

class MapDataFlow(private val flow: MutableStateFlow<Set<MapDataHolder>>) : Flow<List<MapData?>> {
    override suspend fun collect(collector: FlowCollector<List<MapData?>>) {
        flow.collect(MapDataCollector(collector))
    }
}
