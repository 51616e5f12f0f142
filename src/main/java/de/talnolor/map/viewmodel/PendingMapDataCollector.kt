/*
 * For each emitted set, forwards the last holder whose key originates from a connection.
 */
package de.talnolor.map.viewmodel

import app.core.Connection
import app.core.MapDataHolder
import kotlinx.coroutines.flow.FlowCollector

/**
 * Called by [PendingMapDataFlow] when a new value is emitted.
 */
internal class PendingMapDataCollector(private val collector: FlowCollector<MapDataHolder?>)
    : FlowCollector<Set<MapDataHolder>> {

    override suspend fun emit(value: Set<MapDataHolder>) {
        // Null when no holder in the set has a connection origin, so downstream then receives
        // null.
        val pendingMapData = value.lastOrNull { it.key.origin is Connection }
        collector.emit(pendingMapData)
    }

}
