/*
 * Holds an optional connection filter and an optional journey filter, each with weakly held map
 * data, and uses the live map state to decide which filters are active. A filter counts as active
 * only when its object is set and the live map flags it. collectGeoPoints then gathers line and
 * location points from the map data of each active filter. It skips map data that the garbage
 * collector has already reclaimed.
 */
package app.core

import de.talnolor.data.GeoPoint
import de.talnolor.data.Journey
import de.talnolor.maps.MapLine
import de.talnolor.maps.data.MapData
import java.lang.ref.WeakReference

data class ConnectionJourneyFilter(
    val connectionFilter: Connection?,
    private val connectionMapData: WeakReference<MapData?>?,
    val journeyFilter: Journey?,
    private val journeyMapData: WeakReference<MapData?>?,
    val geoPoints: List<GeoPoint>,
    private val liveMapState: LiveMapState?
) {
    /**
     * This secondary constructor is for callers that have no precomputed points; geoPoints starts
     * empty.
     */
    constructor(
        connectionFilter: Connection?,
        connectionMapData: WeakReference<MapData?>?,
        journeyFilter: Journey?,
        journeyMapData: WeakReference<MapData?>?,
        liveMapState: LiveMapState?
    ) : this(connectionFilter, connectionMapData, journeyFilter, journeyMapData, emptyList(), liveMapState)

    fun collectGeoPoints(): ArrayList<GeoPoint> {
        val list = ArrayList<GeoPoint>()
        if (isConnectionFiltered) {
            connectionMapData?.get()?.let { list += collectMapGeoPoints(it) }
        }
        if (isJourneyFiltered) {
            journeyMapData?.get()?.let { list += collectMapGeoPoints(it) }
        }
        return list
    }

    val isConnectionFiltered: Boolean
        get() = connectionFilter != null && liveMapState?.liveMap?.connectionFilter == true

    val isJourneyFiltered: Boolean
        get() = journeyFilter != null && liveMapState?.liveMap?.journeyFilter == true

    val isFiltered : Boolean
        get() = isConnectionFiltered || isJourneyFiltered

    companion object {
        /**
         * Points from every MapLine shape come first, then each location that has a geoPoint.
         * Other shape types and locations without a point add nothing.
         */
        private fun collectMapGeoPoints(mapData: MapData): ArrayList<GeoPoint> {
            val list = ArrayList<GeoPoint>()
            for (shape in mapData.mapShapes) {
                if (shape is MapLine) {
                    list.addAll(shape.lineAsList)
                }
            }
            for (params in mapData.locations) {
                params.location.geoPoint?.let { list.add(it) }
            }
            return list
        }
    }
}
