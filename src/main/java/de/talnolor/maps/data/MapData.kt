/*
 * Collects what a map screen draws: shapes (lines and circles), location markers and the kind of
 * result they came from, in an immutable value that can be merged with plus. The companion's
 * builders turn domain objects into this value. Connections and journeys get product icons loaded
 * through MapMarkerFactory plus route lines from getSectionMapLines or getJourneyMapLines, walk
 * circles get two concentric circles and a label marker, and event results get one marker per
 * station. Markers are gathered first and lines second, and the config flag for hiding stops
 * without times is read once and shared by the builders.
 */
package de.talnolor.maps.data

import android.app.Application
import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.TextPaint
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.data.GeoPoint
import de.talnolor.data.Journey
import de.talnolor.data.Location
import de.talnolor.data.history.SmartLocation
import de.talnolor.maps.LocationParams
import de.talnolor.maps.LocationParamsType
import de.talnolor.maps.MapCircle
import de.talnolor.maps.MapLine
import de.talnolor.maps.MapShape
import de.talnolor.maps.ShapeStyle
import de.talnolor.maps.pojo.WalkCircle
import de.talnolor.maps.pojo.calculateRadius
import de.talnolor.utils.EventResourceProvider
import de.talnolor.utils.LocationResourceProvider
import de.talnolor.utils.ProductResourceProvider
import app.core.Connection
import app.core.StopList
import app.core.JourneyWithLegs
import app.core.JourneyStopItem
import app.core.MapLocationItem2
import app.core.MapMarkerFactory
import app.core.drawEndMarkerBackground
import app.core.getJourneyMapLines
import app.core.getSectionMapLines
import app.core.EventSearchResult
import app.core.ResultType
import kotlin.math.roundToInt
import de.talnolor.utils.sections
import de.talnolor.utils.stops
import de.talnolor.utils.obtainResourceIdFromAttribute
import de.talnolor.utils.getScaledBitmapOrNull
import de.talnolor.utils.scale
import de.talnolor.utils.toBitmap
import de.talnolor.utils.getResourceStringByName

/**
 * Shapes and markers default to empty lists and the origin to ResultType.Unknown, so a builder
 * only fills the parts it produces.
 */
data class MapData(
    val mapShapes: List<MapShape> = emptyList(),
    val locations: List<LocationParams> = emptyList(),
    /**
     * origin the data was created from
     */
    val mapDataOrigin: ResultType = ResultType.Unknown
) {

    /**
     * Concatenates both shape lists and both marker lists with this instance's items first, and
     * keeps only the left operand's origin: a Connection result plus an Unknown one stays
     * Connection.
     */
    operator fun plus(other: MapData): MapData {
        return MapData(
            this.mapShapes + other.mapShapes,
            this.locations + other.locations,
            mapDataOrigin
        )
    }

    companion object {

        /**
         * Read once when the companion is first used, so later changes to MainConfig are not seen
         * by the builders; when true, stops whose departure and arrival times are both zero or
         * negative get no marker.
         */
        private val skipUntimedStops = MainConfig.getInstance().isHideStopsWithNoTimes

        /**
         * Builds map data holding the lines of the given section.
         *
         * @param ivConSection - section to be depicted
         */
        @JvmStatic
        fun from(context: Context, ivConSection: MapLocationItem2): MapData {
            // Yields only shapes; no markers are created for the section.
            return MapData(mapShapes = getSectionMapLines(ivConSection, context))
        }

        fun ofLocation(
            location: Location,
            locationParamsType: LocationParamsType
        ): MapData {
            // A single plain marker with no bitmap, iconPriority or z offset set here, leaving
            // those to LocationParams defaults.
            return MapData(
                locations = listOf(
                    LocationParams(location = location, type = locationParamsType)
                )
            )
        }

        suspend fun loadTakeMeMarker(
            context: Context,
            location: SmartLocation,
            locationParamsType: LocationParamsType
        ): MapData {
            // The icon is requested at the configured maximum marker diameter, in pixels.
            val size = context.resources.getDimensionPixelSize(R.dimen.haf_map_takeme_marker_max_diameter)
            val icon = MapMarkerFactory.loadLocationIconAsync(size, context, location)
            // The marker is shifted by -0.001 through incZIndex and given priority 4000, the same
            // value most markers in this file use.
            val locationParams = LocationParams(location = location.location, type = locationParamsType, bitmap = icon).apply {
                incZIndex(-0.001f)
                iconPriority = 4000
            }
            return MapData(
                locations = listOf(locationParams)
            )
        }

        suspend fun loadNormalMarker(
            application: Application,
            location: SmartLocation
        ): MapData {
            // Application is a Context, so this reuses the take-me path with the NORMAL type.
            return loadTakeMeMarker(application, location, LocationParamsType.NORMAL)
        }

        /**
         * Builds map data for the given connection, including segment markers and the end marker.
         *
         * @param application
         * @param connection - connection to be depicted
         */
        suspend fun buildDefaultSectionsData(application: Application, connection: Connection): MapData {
            // Both segment markers and the end marker are requested.
            return buildSectionsData(application, connection, true, true)
        }

        /**
         * Builds all markers first, then the lines. For each section it may add segment markers
         * with a fallback marker, then stopover markers for JourneyWithLegs sections or traffic
         * markers for MapLocationItem2 sections. The destination marker comes last, and the result
         * is tagged as a Connection.
         */
        suspend fun buildSectionsData(application: Application, connection: Connection, withSegments: Boolean, withEndMarker: Boolean): MapData {
            // Decides which resource attribute and diameter the end marker uses later on.
            val isMarkerOnTop = MainConfig.getInstance().isMapRouteLocationMarkerOnTop
            val mapMarkerLocations: MutableList<LocationParams> = mutableListOf()

            // first we build up the markers, the end marker is added after all sections
            for ((sectionIndex, section) in connection.sections().withIndex()) {

                // a marker for each segment with a location; if the first segment got none,
                // a marker is placed at the start of the section
                var markerAdded = false
                // When segments are off, neither segment markers nor the fallback marker are
                // added, but stopover and traffic markers still are.
                if (withSegments) {

                    section?.route?.let { con ->
                        val markers: MutableList<LocationParams> = mutableListOf()
                        for ((segmentIndex, seg) in con.sections.withIndex()) {

                            // Segments without a first location are skipped and produce no marker.
                            if (seg.firstLocation == null)
                                continue

                            val legInfo = seg.routeOptions
                            val prodClass = legInfo?.operator
                            // Only the first segment of the first section counts as START; for
                            // example, section 0, segment 2 and section 1, segment 0 are both
                            // NORMAL.
                            val type = if (sectionIndex + segmentIndex == 0) {
                                LocationParamsType.START
                            } else {
                                LocationParamsType.NORMAL
                            }
                            val icon = MapMarkerFactory.loadProductIconAsync(application, type, ProductResourceProvider(application, prodClass), true)
                            // A segment whose icon could not be loaded adds no marker. Only a
                            // loaded icon on segment 0 counts as the section's marker; icons on
                            // later segments do not stop the fallback below.
                            if (icon != null) {
                                if (segmentIndex == 0) {
                                    markerAdded = true
                                }
                                // The operator's zIndex, or 0 without route options, orders
                                // overlapping markers of different operators.
                                val zIndexOffset = seg.routeOptions?.operator?.zIndex?.toFloat() ?: 0f
                                markers.add(LocationParams(location = seg.firstLocation, type = type, bitmap = icon, iconPriority = 4000)
                                    .setZIndexOffset(zIndexOffset))
                            }
                        }
                        // Segment markers are added only after the whole route has been walked, so
                        // they stay in segment order.
                        mapMarkerLocations.addAll(markers)
                    } ?: run {
                        mapMarkerLocations.addAll(emptyList())
                    }

                    // Fallback when the first segment produced no marker: one marker at the
                    // section's getToStop location, START for the first section, with an icon
                    // derived from the section itself.
                    if (!markerAdded) {
                        val type = if (sectionIndex == 0) LocationParamsType.START else LocationParamsType.NORMAL
                        mapMarkerLocations.add(
                            LocationParams(
                                location = section.getToStop().location,
                                type = type,
                                bitmap = MapMarkerFactory.loadProductIconAsync(application, type, ProductResourceProvider(application, section), true),
                                iconPriority = 4000
                            )
                        )
                    }
                }
                // For stop lists the first and last stops are dropped, since those ends are
                // covered by the section and end markers; a list with two or fewer stops yields no
                // stopover markers.
                if (section is JourneyWithLegs) {
                    // draw the markers of the intermediate stops
                    for (stop in (section as StopList).stops().drop(1).dropLast(1)) {

                        // Both times must be missing for the skip; a stop with only an arrival
                        // time is still drawn.
                        if (skipUntimedStops && stop.departureTime <= 0 && stop.arrivalTime <= 0) {
                            continue
                        }
                        val icon = MapMarkerFactory.loadProductIconAsync(application, LocationParamsType.STOPOVER, ProductResourceProvider(application, section as JourneyStopItem), false)
                        mapMarkerLocations.add(
                            LocationParams(
                                location = stop.location,
                                type = LocationParamsType.STOPOVER,
                                bitmap = icon,
                                iconPriority = 4000
                            )
                        )

                    }
                } else {
                    // Non-journey sections only add markers when they are MapLocationItem2 with
                    // location info, one TRAFFIC marker per listed location.
                    val ts = (section as? MapLocationItem2)?.locationInfo
                    ts?.let {
                        // markers of the traffic information
                        ts.locations?.forEach {

                            // The bitmap from LocationResourceProvider is scaled to the
                            // change-marker diameter before being stored.
                            val icon = LocationResourceProvider(application, it).getMapBitmap()
                            mapMarkerLocations.add(
                                LocationParams(
                                    location = it,
                                    type = LocationParamsType.TRAFFIC,
                                    bitmap = icon.scale(application.resources.getDimensionPixelSize(R.dimen.haf_map_marker_change_diameter)),
                                    iconPriority = 4000
                                )
                            )
                        }
                    }
                }
            }
            // By default the end marker uses the product marker attribute with the start-marker
            // diameter; when the route marker is not on top, the target attribute and target
            // diameter are used instead.
            if (withEndMarker) {
                var attribute = R.attr.mapProdMarkerB
                var dimen = R.dimen.haf_map_marker_start_marker_diameter
                if (!isMarkerOnTop) {
                    attribute = R.attr.mapLocationMarkerTarget
                    dimen = R.dimen.haf_map_marker_target_diameter
                }
                val size = application.resources.getDimensionPixelSize(dimen)
                val endMarkerBitmap = application.getScaledBitmapOrNull(application.applicationContext.obtainResourceIdFromAttribute(attribute), size)
                // The background is drawn only when the bitmap loaded, but the DESTINATION marker
                // is added either way, with a null bitmap if loading failed.
                if (endMarkerBitmap != null) {
                    drawEndMarkerBackground(application, endMarkerBitmap, connection)
                }
                mapMarkerLocations.add(
                    LocationParams(
                        location = connection.getSection(connection.sectionCount - 1).fromStop.location,
                        type = LocationParamsType.DESTINATION,
                        bitmap = endMarkerBitmap,
                        iconPriority = 4000
                    )
                )
            }
            // then we build up the mapLines
            val mapLines: MutableList<MapShape> = mutableListOf()
            // Lines are collected in section order, with each section's base lines added before
            // the traffic lines of that section.
            for (section in connection.sections()) {
                // The third argument is true exactly for MapLocationItem2 sections.
                mapLines.addAll(getSectionMapLines(section, application, section is MapLocationItem2))
                val ts = section.let {
                    if (it is MapLocationItem2) {
                        it.locationInfo
                    } else
                        null
                }
                // Each traffic segment becomes a MapLine colored by its order value, falling back
                // to Color.RED when the order is 0 or absent; its zIndex is copied only when route
                // options exist.
                val lines = ts?.source?.sections?.map { seg ->
                    MapLine(seg.points,
                        seg.routeOptions?.order?.takeIf { it != 0 } ?: Color.RED, 0)
                        .apply { seg.routeOptions?.let { this.zIndex = it.zIndex } }
                } ?: emptyList()
                mapLines.addAll(lines)
            }
            return MapData(mapLines, mapMarkerLocations, ResultType.Connection)
        }


        /**
         * Marks the start of each leg that has both an operator and a location, then adds one
         * marker per stop unless hideStops is set. Legs after the first get priority 1000, while
         * the first leg and all stops get 4000.
         */
        suspend fun buildJourneyData(application: Application, journey: Journey, hideStops: Boolean): MapData {
            val mapMarkerLocations: MutableList<LocationParams> = mutableListOf()
            // Becomes 1 once the first leg gets a marker, so the first stop is then skipped and no
            // second START marker is added at the same place.
            var inc = 0
            journey.getAllStops().route?.let { polyline ->
                for ((legIndex, leg) in polyline.sections.withIndex()) {
                    val routeOptions = leg.routeOptions
                    val prodClass = routeOptions?.operator
                    val location = leg.firstLocation
                    if (prodClass != null && location != null) {
                        // Only the first leg's marker is START with priority 4000; every later leg
                        // marker is NORMAL with 1000 and uses the operator's zIndex as its offset.
                        val priority = if (legIndex == 0) 4000 else 1000
                        val type = if (legIndex == 0) LocationParamsType.START else LocationParamsType.NORMAL
                        if (legIndex == 0) {
                            inc = 1
                        }
                        mapMarkerLocations.add(LocationParams(location = location, type = type, bitmap = MapMarkerFactory.loadProductIconAsync(application, type, ProductResourceProvider(application, prodClass), false), iconPriority = priority).setZIndexOffset(prodClass.zIndex.toFloat()))
                    }
                }
            }

            for ((stopIndex, stop) in journey.getAllStops().stops()
                    .drop(inc).withIndex()) {

                // Restores the stop's position in the full list: with inc = 1, the first iterated
                // stop has index 1, so the type check below still matches absolute positions.
                val index = stopIndex + inc
                val type = when (index) {
                    0 -> LocationParamsType.START
                    // DESTINATION is chosen when the index equals changeCount - 1, not by the stop
                    // list's own size.
                    journey.getAllStops().changeCount - 1 -> LocationParamsType.DESTINATION
                    else -> LocationParamsType.STOPOVER
                }
                val icon = MapMarkerFactory.loadProductIconAsync(application, type, ProductResourceProvider(application, journey), false)
                // With hideStops set, no stop markers are added at all; leg markers from the loop
                // above remain.
                if (hideStops)
                    continue
                if (skipUntimedStops && stop.departureTime <= 0 && stop.arrivalTime <= 0)
                    continue
                mapMarkerLocations.add(
                    LocationParams(
                        location = stop.location,
                        type = type,
                        bitmap = icon
                    ).apply { iconPriority = 4000 }
                )
            }
            // Lines come from getJourneyMapLines, which also receives hideStops.
            val mapLines = getJourneyMapLines(application, journey, hideStops)
            return MapData(mapLines, mapMarkerLocations, ResultType.Journey)
        }

        fun createWalkCircle(context: Context, walkCircle: WalkCircle, center: GeoPoint, markerIcon: Drawable?): MapData {
            val resources = context.resources
            // The stroke width is a dimension in pixels, converted to a float for the circle
            // shapes.
            val strokeWidth = resources.getDimensionPixelSize(R.dimen.haf_map_circle_width).toFloat()
            // A missing string resource yields an empty label instead of null.
            val iconText = context.getResourceStringByName(walkCircle.textResName, "") ?: ""
            val meters = walkCircle.calculateRadius()
            val textSize = resources.getDimensionPixelSize(R.dimen.haf_map_marker_walk_circle_max_width)
            val textPaint = TextPaint()
            textPaint.color = context.getColor(R.color.haf_text_marker_label)
            textPaint.textAlign = Paint.Align.CENTER
            textPaint.typeface = Typeface.DEFAULT_BOLD
            textPaint.setShadowLayer(resources.getDimension(R.dimen.haf_text_stroke), 0f, 0f, context.getColor(R.color.haf_text_neutral))
            // The label is drawn centered, bold and with a shadow in the neutral text color, so it
            // stays readable over map tiles.
            textPaint.textSize = resources.getDimension(R.dimen.haf_t6_fixed)
            val markerBitmap = de.talnolor.utils.createScaledLabeledBitmap(markerIcon, iconText, textSize, textPaint, resources.getDimension(R.dimen.haf_map_marker_label_margin), 0.5f)

            // Both circles share the center and radius: a solid circle in the background color,
            // and a dashed circle in the stroke color on top of it.
            val circles = listOf(
                MapCircle(center, meters, context.getColor(R.color.haf_map_circle_stroke_bg), strokeWidth, ShapeStyle.SOLID_STROKED, 0),
                MapCircle(center, meters, context.getColor(R.color.haf_map_circle_stroke), strokeWidth, ShapeStyle.DASHED_STROKED, 1)
            )
            // The title joins the label text and the radius value, separated by a space.
            val title = "$iconText " + meters
            // label marker placed on the circle's northern edge
            val startShifted = GeoPoint(center.latitudeE6 + (1000000 * meters / 6378137 * (180.0 / Math.PI)).roundToInt(), center.longitudeE6)
            val location = Location(name = title, geoPoint = startShifted)
            val markerLocation = LocationParams(location = location, type = LocationParamsType.LABELED, bitmap = markerBitmap)
            // The title is cleared after the Location has been built, so the label text reaches
            // the map only through the bitmap and the Location's name.
            markerLocation.title = ""
            return MapData(circles, listOf(markerLocation))
        }

        // one marker per location, using the icon of the event at that location if there is one
        fun fromEvents(context: Application, events: EventSearchResult): MapData {
            val locations: MutableList<LocationParams> = mutableListOf()
            // Entries are matched to stations by location equality, and the first matching entry
            // wins when several share a station.
            val favorites = events.entries
            val stations = events.locations
            stations.forEach { station ->
                val card = favorites.firstOrNull {favorite ->
                    favorite.location == station
                }
                val drawable = card?.let {
                    EventResourceProvider(context).getIcon(it)
                }
                val bitmap = drawable?.let {
                    it.toBitmap()
                }
                // The default location bitmap is used whenever there is no matching entry, the
                // entry has no icon, or the icon cannot be turned into a bitmap.
                val locationParams = when {
                    card == null || drawable == null || bitmap == null -> {
                        LocationParams(location = station, type = LocationParamsType.NORMAL, bitmap = LocationResourceProvider(context, station).getMapBitmap(), iconPriority = 4000)
                    }
                    else -> {
                        LocationParams(location = station, type = LocationParamsType.NORMAL, bitmap = bitmap, iconPriority = 4000)
                    }
                }
                locations.add(locationParams)
            }
            // Origin stays ResultType.Unknown, and there are no shapes, so only markers are shown
            // for events.
            return MapData(locations = locations)
        }
    }
}
