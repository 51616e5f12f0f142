/*
 * Stateless live map helpers: a visibility rule combining map config, saved state and filters,
 * zoom-dependent marker labels, hit-testing clicks against journey markers, and conversion of a
 * compass index to degrees.
 */
package app.core

import android.content.Context
import android.graphics.Point
import android.view.ViewConfiguration
import de.talnolor.data.GeoPoint
import de.talnolor.data.MatchingJourney
import de.talnolor.maps.NearbyJourneyParams
import de.talnolor.maps.component.MapComponent
import de.talnolor.maps.events.JourneyGeoEvent
import de.talnolor.maps.marker.MapMarker
import de.talnolor.maps.pojo.LiveMap
import java.util.concurrent.ConcurrentHashMap

object LiveMapUtils {
    fun isLiveMapVisible(
        liveMap: LiveMap?,
        liveMapState: LiveMapState?,
        connectionJourneyFilter: ConnectionJourneyFilter?
    ): Boolean {
        // With no map config only the saved state counts. Otherwise both must hold: no filter is
        // configured, no filter object is given, or it reports journey or connection filtering;
        // and the state is enabled, or explicitly disabled while the map is enabled with no
        // live-map button or toolbox toggle and each configured filter active.
        val enabled = if (liveMap == null) {
            liveMapState?.enabled == true
        } else {
            (!liveMap.journeyFilter && !liveMap.connectionFilter || connectionJourneyFilter == null
                    || connectionJourneyFilter.isJourneyFiltered
                    || connectionJourneyFilter.isConnectionFiltered)
                    && (liveMap.enabled && !liveMap.livemapButton && !liveMap.toolboxToggle
                    && (!liveMap.connectionFilter || (connectionJourneyFilter?.isConnectionFiltered == true))
                    && (!liveMap.journeyFilter || (connectionJourneyFilter?.isJourneyFiltered == true))
                    && liveMapState?.enabled == false
                    || liveMapState?.enabled == true)
        }
        return enabled
    }

    fun updateMarkerInfoVisibility(marker: MapMarker, zoom: Int, liveMapState: LiveMapState, context: Context) {
        // 1: train number, 2: realtime hint
        var mask = 0
        // Below zoom 10 the mask stays 0; at 10 and up both bits can apply, giving 3.
        if (zoom >= 10.0f) {
            if (liveMapState.showTrainNumber == LiveMapState.TrainNumberMode.Activated) {
                mask = 1
            }
            val liveMap = liveMapState.liveMap
            if (liveMap?.drawRealtimeHint == true) {
                mask = mask + 2
            }
        }
        marker.setAdditionalInfosBelowVisible(mask, context)
    }

    fun findJourneysNearClick(geoEvent: JourneyGeoEvent, mapJourneys: List<MapMarker>, mapComponent: MapComponent, context: Context): ArrayList<NearbyJourneyParams> {
        // Unprojectable points fall back to pixel (0,0) or GeoPoint(0,0).
        val clickedPixels = mapComponent.toPixels(geoEvent.geoPoint, null) ?: Point(0, 0)
        val touchRadius = ViewConfiguration.get(context).scaledTouchSlop.toFloat()
        val pTopLeft = mapComponent.fromPixels(clickedPixels.x - touchRadius, clickedPixels.y - touchRadius) ?: GeoPoint(0, 0)
        val pBottomRight = mapComponent.fromPixels(clickedPixels.x + touchRadius, clickedPixels.y + touchRadius) ?: GeoPoint(0, 0)
        // Radius is half the diagonal of the touch-slop square in E6 units, e.g. deltas 300 and
        // 400 give 500/2 = 250.
        val maxDistance = Math.hypot((pBottomRight.latitudeE6 - pTopLeft.latitudeE6).toDouble(), (pBottomRight.longitudeE6 - pTopLeft.longitudeE6).toDouble()) / 2
        val matchingJourneys = ArrayList<MapMarker>()

        for (mapJourney in mapJourneys) {
            val distance = Math.hypot((geoEvent.geoPoint.latitudeE6 - mapJourney.getPosition().latitudeE6).toDouble(), (geoEvent.geoPoint.longitudeE6 - mapJourney.getPosition().longitudeE6).toDouble())
            // Strict comparison: a marker exactly at the radius is skipped.
            if (distance < maxDistance) {
                matchingJourneys.add(mapJourney)
            }
        }

        val matchingJourneyParams = ArrayList<NearbyJourneyParams>()

        // Markers without journey params are dropped.
        for (mapJourneyTemp in matchingJourneys) {
            mapJourneyTemp.getJourneyParams()?.let {
                matchingJourneyParams.add(it)
            }
        }

        return matchingJourneyParams
    }

    fun findJourneyParams(matchingJourney: MatchingJourney?, mapJourneys: ConcurrentHashMap<String, MapMarker>): NearbyJourneyParams? {
        // Null if the journey, handle or handle data is missing, or no marker has that key.
        val journeyId = matchingJourney?.getHandle()?.getData() ?: return null
        return (mapJourneys.get(journeyId))?.getJourneyParams()
    }

    fun compassIndexToDegrees(index: Int): Float {
        // Each step is 11.25 degrees against the index: 0 gives 90, 8 gives 0, 16 gives -90,
        // wrapped to 270.
        var heading = -1.0f * (index * 360.0f / 32.0f - 90.0f)
        if (heading < 0.0f) {
            heading += 360.0f
        }
        // Catches values still out of range, e.g. index 48 gives -450, then -90, then 270.
        if (heading < 0.0f) {
            heading += 360.0f
        } else if (heading > 360.0f) {
            heading -= 360.0f
        }
        return heading
    }
}
