/*
 * Turns a state flow of selected map data holders into a flow of ConnectionJourneyFilter values.
 * Each collection wraps the downstream collector in a MapSelectionCollector. For every set it
 * receives, that collector picks one Connection holder and one non-highlighted Journey holder and
 * emits a filter built from them. The model's liveMapState is read only at that moment, so a
 * change to it alone emits nothing.
 */
package de.talnolor.map.viewmodel

import de.talnolor.data.Journey

import app.core.Connection
import app.core.ConnectionJourneyFilter
import app.core.MapDataHolder

import java.lang.ref.WeakReference

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow

class MapSelectionFlow(
    private val flow: MutableStateFlow<Set<MapDataHolder>>,
    private val model: MapViewModel,
) : Flow<ConnectionJourneyFilter> {
    override suspend fun collect(collector: FlowCollector<ConnectionJourneyFilter>) {
        flow.collect(MapSelectionCollector(collector, model))
    }

    class MapSelectionCollector(
        private val collector: FlowCollector<ConnectionJourneyFilter>,
        private val model: MapViewModel,
    ) : FlowCollector<Set<MapDataHolder>> {
        override suspend fun emit(value: Set<MapDataHolder>) {
            // findLast means that when several holders have a Connection origin, the one last in
            // the set's iteration order wins. An empty set gives all-null filter fields.
            val connectionData = value.findLast { it.key.origin is Connection }
            val connection = connectionData?.key?.origin as? Connection
            // The map data is held only weakly, so the emitted filter does not keep it reachable.
            val connectionMapData = connectionData?.let { WeakReference(it.mapData) }

            // Only journeys without accessibility padding are taken into account
            val journeyData = value.findLast { it.key.origin is Journey && !it.key.styling.highlighted }
            val journey = journeyData?.key?.origin as? Journey
            val journeyMapData = journeyData?.let { WeakReference(it.mapData) }
            // Emits once per incoming set, even when the resulting filter equals the previous one.
            collector.emit(
                ConnectionJourneyFilter(
                    connectionFilter = connection,
                    connectionMapData = connectionMapData,
                    journeyFilter = journey,
                    journeyMapData = journeyMapData,
                    liveMapState = model.liveMapState.value
                )
            )

        }
    }
}
