package de.talnolor.map.viewmodel

import app.core.MapDataHolder
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Emits the last MapData entry of the source set whose origin is a connection.
 */
internal class PendingMapDataFlow(private val source: MutableStateFlow<Set<MapDataHolder>>) : Flow<MapDataHolder?> {

    /**
     * Each collector subscribes to the source separately. A StateFlow never completes, so this
     * ends only by cancellation.
     */
    override suspend fun collect(collector: FlowCollector<MapDataHolder?>) =
        source.collect(PendingMapDataCollector(collector))

}
