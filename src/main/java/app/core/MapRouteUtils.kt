/*
 * Builds map overlays for journeys and connection sections. buildSegmentLines turns loaded route
 * geometry into styled MapLines. When it returns null, getJourneyMapLines and getSectionMapLines
 * fall back to a single line through the stop coordinates, colored by ProductResourceProvider.
 * drawEndMarkerBackground paints a product-colored disc behind an existing marker bitmap.
 * getHalfMaxMarkerHeight blocks while it loads start and destination icons to measure them.
 */
@file:JvmName("MapRouteUtils")

package app.core

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import androidx.core.content.ContextCompat
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.data.GeoPoint
import de.talnolor.data.TalnolorDataTypes.LineStyle
import de.talnolor.data.Journey
import de.talnolor.maps.LocationParamsType
import de.talnolor.maps.MapLine
import de.talnolor.maps.ShapeStyle
import de.talnolor.utils.ProductResourceProvider
import de.talnolor.utils.StyledLineResourceProvider
import java.util.Vector
import kotlinx.coroutines.runBlocking
import kotlin.math.roundToInt
import de.talnolor.utils.sections

/**
 * The colors come from the connection's last section. DST_OVER draws the disc only beneath pixels
 * already in the bitmap, so the marker stays on top. The bitmap is changed in place and must be
 * mutable, since Canvas rejects immutable bitmaps.
 */
fun drawEndMarkerBackground(context: Context, bitmap: Bitmap, connection: Connection) {
    val lastSection = connection.getSection(connection.sectionCount - 1)
    val productResourceProvider = ProductResourceProvider(context, lastSection)
    val backgroundPaint = Paint()
    backgroundPaint.color = productResourceProvider.backgroundColor
    backgroundPaint.style = Paint.Style.FILL
    backgroundPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OVER)
    val c = Canvas(bitmap)
    val diam = context.resources.getDimensionPixelSize(R.dimen.haf_map_marker_target_dot_diameter)
    c.drawCircle(c.width / 2f, c.height / 2f, diam / 2f, backgroundPaint)
}

fun getJourneyMapLines(context: Context, journey: Journey, highlight: Boolean): List<MapLine> {
    var segmentLines: List<MapLine>? = buildSegmentLines(
        journey.allStops,
        LineStyle.SOLID,
        highlight,
        false
    ) { StyledLineResourceProvider.forDetails(context, journey) }
    // Only when no route geometry is usable: the points are each stop's coordinate in order,
    // skipping stops without one.
    if (segmentLines == null) {
        val points = ArrayList<GeoPoint>()
        val allStops = journey.allStops
        for (i in 0 until allStops.changeCount) {
            allStops.getStop(i).location.geoPoint?.let { points.add(it) }
        }
        val productResourceProvider = ProductResourceProvider(context, journey)
        var foreground = productResourceProvider.foregroundColor
        // A foreground of 0 is treated as unset, and the MAP_LINEBACKGROUND_FROM_RESOURCE flag
        // forces the resource color even when a product color exists.
        if (foreground == 0
            || MainConfig.getInstance().getBoolean("MAP_LINEBACKGROUND_FROM_RESOURCE", false)
        ) {
            foreground = ContextCompat.getColor(context, R.color.haf_map_route_background)
        }
        val background = productResourceProvider.backgroundColor
        segmentLines = listOf(MapLine(points, foreground, background))
    }
    return segmentLines
}

fun getSectionMapLines(conSection: JourneyStopItem, context: Context): List<MapLine> {
    return getSectionMapLines(conSection, context, false)
}

fun getSectionMapLines(
    conSection: JourneyStopItem,
    context: Context,
    highlight: Boolean
): List<MapLine> {
    // Here the highlight argument fills the forceGraph slot. So highlight=true forces route
    // geometry regardless of the config switch, while lines from this path never get the reduced
    // alpha.
    var segmentLines: List<MapLine>? = buildSegmentLines(
        conSection,
        conSection.detailStyle.lineStyle ?: LineStyle.SOLID,
        false,
        highlight
    ) { StyledLineResourceProvider.forDetails(context, conSection) }
    if (segmentLines == null) {
        // Only legged journeys contribute intermediate stops, indices 1 to changeCount-2. With 4
        // stops, that means stops 1 and 2.
        val waypoints: List<GeoPoint?> = if (conSection is JourneyWithLegs) {
            (1 until conSection.changeCount - 1)
                .mapNotNull { conSection.getStop(it).location.geoPoint }
        } else
            emptyList()

        // Coordinates that are null are dropped, so a stop without a location only shortens the
        // line.
        val points = (listOf(conSection.toStop.location.geoPoint) + waypoints + listOf(
            conSection.fromStop.location.geoPoint,
            conSection.fromStop.location.geoPoint
        ))
            .filterNotNull()
        val productResourceProvider = ProductResourceProvider(context, conSection)
        var foreground = productResourceProvider.foregroundColor
        if (foreground == 0
            || MainConfig.getInstance().getBoolean("MAP_LINEBACKGROUND_FROM_RESOURCE", false)
        ) {
            foreground = ContextCompat.getColor(context, R.color.haf_map_route_background)
        }
        val background = ProductResourceProvider(context, conSection).backgroundColor
        val mapLine = MapLine(points, foreground, background)
        if (conSection.detailStyle.lineStyle == LineStyle.DOTTED) {
            mapLine.style = ShapeStyle.DOTTED_STROKED
        }
        segmentLines = listOf(mapLine)
    }
    return segmentLines
}

/**
 * Returns null when the route is not loaded, is missing or empty, or when neither forceGraph nor
 * isRealGraphEnabled is set. Callers use null as the signal to draw their straight-line fallback.
 */
fun buildSegmentLines(
    routeLoader: RouteLoader,
    lineStyle: LineStyle,
    highlight: Boolean,
    forceGraph: Boolean,
    getStyledLineProvider: () -> ProductResourceProvider
): ArrayList<MapLine>? {
    var result: ArrayList<MapLine>? = null
    if (routeLoader.isLoaded) {
        val polylineResult: RouteGeometry? = routeLoader.route
        if (polylineResult == null || polylineResult.isEmptyResult) return null
        if (forceGraph || MainConfig.getInstance().isRealGraphEnabled) {
            // The route is read a second time, and a null there also yields null.
            val reloadedResult = routeLoader.route ?: return null
            val sections: List<RoutePoints?> = reloadedResult.sections
            val styledLineProvider = getStyledLineProvider()
            var routePoints: MutableList<GeoPoint> = ArrayList()
            val polylines: MutableList<RoutePoints> = ArrayList()
            var prevStyle: TransportLine? = null
            var prevGeopoint: GeoPoint? = null
            // Merge consecutive sections that continue at the same point with the same line style
            for (gisRouteResult in sections) {
                val olderPolylines: MutableList<RoutePoints> = ArrayList()
                // A non-null assertion, so a null entry in sections throws. A new run starts
                // whenever a section does not begin where the last one ended or uses a different
                // line. Example: A (p1→p2, S), B (p2→p3, S), C (p4→p5, T) give two polylines, A+B
                // and C. The shared point p2 appears twice in A+B because every section's points
                // are appended whole.
                if (gisRouteResult!!.points.first() != prevGeopoint
                    || !TransportLine.TransportLineComparator.isSameLine(gisRouteResult.routeOptions, prevStyle)
                ) {
                    if (routePoints.isNotEmpty()) {
                        olderPolylines.add(RoutePoints(routePoints, prevStyle))
                    }
                    routePoints = ArrayList()
                }
                routePoints.addAll(gisRouteResult.points)
                prevGeopoint = gisRouteResult.points.last()
                prevStyle = gisRouteResult.routeOptions
                // The final section flushes the run still being collected, which would otherwise
                // be lost after the loop.
                if (sections.last() == gisRouteResult) {
                    olderPolylines.add(RoutePoints(routePoints, gisRouteResult.routeOptions))
                }
                polylines += olderPolylines
            }
            result = ArrayList(polylines.size)
            for (polyline in polylines) {
                // A run without its own route options is styled from the provider using the
                // caller's lineStyle.
                val style = polyline.routeOptions
                    ?: PolylineStyle(styledLineProvider.makeStyledLineFromStyledIcon(lineStyle))

                val color: Int = if (!highlight) {
                    style.layer
                } else {
                    // The alpha works out as 255 × 50 / 100 = 127.5, which rounds to 128, so a
                    // highlighted line keeps its RGB at about half opacity. coerceAtMost keeps the
                    // value within the 0–255 channel range.
                    val percentage = 50
                    val baseColor: Int = style.layer
                    val timesPercentage = 255.0f * percentage.toFloat() / 100
                    val roundedAlphaValue = timesPercentage.roundToInt().coerceAtMost(255)
                    Color.argb(
                        roundedAlphaValue,
                        Color.red(baseColor),
                        Color.green(baseColor),
                        Color.blue(baseColor)
                    )
                }
                val line = MapLine(
                    polyline.points,
                    if (!highlight) style.priority else 0,
                    color
                ).apply {
                    this.highlight = highlight
                    this.style = (
                        if (style.lineStyle == LineStyle.DOTTED)
                            ShapeStyle.DOTTED_STROKED else
                            ShapeStyle.SOLID_STROKED
                    )
                    zIndex = style.zIndex
                }
                result.add(line)
            }
        }
    }
    return (result)
}

// Half of the larger start/destination marker height of the given section
fun getHalfMaxMarkerHeight(context: Context, connection: Connection, conSection: JourneyStopItem): Int? =
    runBlocking {
        listOfNotNull(
            if (conSection == connection.sections().first()) {
                MapMarkerFactory.loadProductIconAsync(
                    context,
                    LocationParamsType.START,
                    ProductResourceProvider(context, conSection),
                    true
                )?.height
            } else null,
            if (conSection == connection.sections().last()) {
                MapMarkerFactory.loadProductIconAsync(
                    context,
                    LocationParamsType.DESTINATION,
                    ProductResourceProvider(context, conSection),
                    true
                )?.height
            } else null
        ).maxOrNull()?.div(2)
    }
