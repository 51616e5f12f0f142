/*
 * Draws a MapGeometry's GeoJSON on a map and reports whether a touch hit it. The GeoJSON is parsed
 * once at construction. Each draw projects every geometry to screen pixels, sorting polygons into
 * fillable paths, lines into stroke-only paths and points into InfoWindowOverlay icons. It then
 * paints fills, outlines and icons in that order. The paths from the latest draw are kept in
 * lastPaths, and onTouchEvent tests touches against them, so hit testing uses the last frame's
 * projection and finds nothing before the first draw.
 */
package app.core

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Region
import android.util.Log
import android.view.MotionEvent
import de.talnolor.data.GeoPoint
import de.talnolor.data.MapGeometry
import de.talnolor.haconmap.view.MapView
import de.talnolor.utils.LocationResourceProvider
import kotlinx.serialization.SerializationException

class GeoJsonOverlay(val geometry: MapGeometry) : MapOverlay() {

    private val scratchPoint = Point()

    private val geoJson: GeoJsonObject =
        try {
            json.decodeFromString(
                GeoJsonObject.serializer(),
                geometry.geoJson.toString()
            )
        } catch (e: SerializationException) {
            Log.e(
                "GeoJson",
                "invalid geojson",
                e
            )
            // fall back to an empty collection so drawing below still has something to work with
            FeatureCollection(listOf())
        }
    private val fillPaint = Paint().apply {
        style = Paint.Style.FILL
        // The fill is fillColor with fillOpacity applied through rgbSetAlpha when an opacity is
        // given, otherwise fillColor as is. With no fillColor it is transparent, which makes draw
        // skip filling entirely.
        color =
            geometry.fillColor?.toInt()
                ?.let { c -> geometry.fillOpacity?.let { de.talnolor.utils.rgbSetAlpha(c, it.toDouble()) } ?: c }
                ?: Color.TRANSPARENT
    }
    private val strokePaint = Paint().apply {
        style = Paint.Style.STROKE
        // Without a stroke width the outline is 10 pixels wide, and a missing stroke color gives
        // black; stroke opacity is applied the same way as for the fill.
        strokeWidth = geometry.strokeWidth?.toFloat() ?: 10F
        color =
            geometry.strokeColor?.toInt()
                ?.let { c -> geometry.strokeOpacity?.let { de.talnolor.utils.rgbSetAlpha(c, it.toDouble()) } ?: c }
                ?: Color.BLACK
    }

    /**
     * Replaced on every draw and read by onTouchEvent for hit testing.
     */
    var lastPaths: OverlayPaths? = null

    override fun draw(canvas: Canvas, mapView: MapView) {
        val projection = mapView.getProjection()
        // Built fresh each frame because pixel positions depend on the current projection.
        val paths = OverlayPaths()
        val context = mapView.context

        when (geoJson) {
            is Geometry -> appendGeometry(context, paths, geoJson, projection)
            is Feature2 -> geoJson.geometry?.let { geometry ->
                appendGeometry(
                    context,
                    paths,
                    geometry,
                    projection
                )
            }

            is FeatureCollection -> geoJson.features.forEach { feature ->
                feature.geometry?.let { geometry ->
                    appendGeometry(
                        context, paths, geometry, projection
                    )
                }
            }
        }

        if (fillPaint.color != Color.TRANSPARENT) {
            paths.fillablePaths.forEach { path: Path ->
                canvas.drawPath(
                    path,
                    fillPaint
                )
            }
        }

        // Polygons also get an outline on top of their fill, using the same stroke paint as lines.
        paths.fillablePaths.forEach { path: Path ->
            canvas.drawPath(
                path,
                strokePaint
            )
        }

        paths.strokeOnlyPaths.forEach { path: Path ->
            canvas.drawPath(
                path,
                strokePaint
            )
        }

        // Icons are drawn last so they sit above every shape.
        paths.icons.forEach { infoWindow ->
            infoWindow.draw(
                canvas,
                mapView
            )
        }

        lastPaths = paths
    }

    override fun onTouchEvent(event: MotionEvent?, view: MapView): Boolean {
        val paths = lastPaths ?: return false
        event ?: return false
        val region = Region()
        val bounds = RectF()

        // Icons are tested first, so a touch on a marker wins over a shape beneath it.
        if (paths.icons.any { it.onTouchEvent(event, view) })
            return true

        for (path in (paths.fillablePaths + paths.strokeOnlyPaths)) {
            path.computeBounds(bounds, true)
            val roundedBounds = Rect()
            bounds.roundOut(roundedBounds)
            // The clip is the path's bounds rounded outward to whole pixels, so the region holds
            // the path's filled area inside those bounds.
            region.setPath(path, Region(roundedBounds))
            // Touch coordinates are truncated to ints to match the integer region.
            if (region.contains(event.x.toInt(), event.y.toInt())) {
                return true
            }
        }
        return false
    }

    private fun appendGeometry(
        context: Context,
        paths: OverlayPaths,
        item: Geometry,
        projection: MapProjection
    ) {

        // Point and MultiPoint icons take their title and icon from the overlay's MapGeometry
        // rather than from the GeoJSON, so every point shares them, and the bitmap is loaded again
        // for each point on each draw.
        when (item) {
            is PolygonGeometry -> {
                val rings = item.coordinates
                val fillablePaths = paths.fillablePaths
                // Even-odd filling lets inner rings cut holes. All rings of one polygon go into
                // this single path, so an area inside both the outer ring and a hole is covered
                // twice and left unfilled.
                val path = Path().apply {
                    fillType = Path.FillType.EVEN_ODD
                }

                rings.forEach { ring ->
                    if (ring.size < 4)
                        return@forEach
                    appendPathPoints(projection, path, ring)
                    path.close()
                }

                fillablePaths.add(path)
            }

            is GeoMultiPolygon -> {
                // Each polygon gets its own even-odd path, so holes cut only their own polygon and
                // overlapping polygons do not cancel each other out.
                item.coordinates.forEach { polygon ->
                    val fillablePaths = paths.fillablePaths
                    val path = Path().apply {
                        fillType = Path.FillType.EVEN_ODD
                    }

                    polygon.forEach { ring ->
                        if (ring.size < 4)
                            return@forEach
                        appendPathPoints(projection, path, ring)
                        path.close()
                    }

                    fillablePaths.add(path)
                }
            }

            is GeometryCollection -> item.geometries.forEach { geo ->
                appendGeometry(
                    context,
                    paths,
                    geo,
                    projection
                )
            }

            is LineString -> {
                // A line needs at least two positions; a shorter one adds no path.
                if (item.coordinates.size < 2)
                    return
                val strokeOnlyPaths = paths.strokeOnlyPaths
                val path = Path()

                appendPathPoints(projection, path, item.coordinates)
                strokeOnlyPaths.add(path)
            }

            is MultiLineString -> {
                val strokeOnlyPaths = paths.strokeOnlyPaths
                val path = Path()

                // All lines share one path, and each starts with moveTo, so separate lines are not
                // joined.
                item.coordinates.forEach { line ->
                    if (line.size < 2)
                        return@forEach
                    appendPathPoints(projection, path, line)
                }
                strokeOnlyPaths.add(path)
            }

            is PointGeometry -> paths.icons.add(
                InfoWindowOverlay(
                    context,
                    item.coordinates,
                    geometry.title,
                    geometry.iconResName?.let { iconResName ->
                        LocationResourceProvider(
                            context,
                            iconResName
                        ).getMapBitmap()
                    }
                )
            )

            is MultiPoint -> paths.icons.addAll(item.coordinates.map { point ->
                InfoWindowOverlay(
                    context,
                    point,
                    geometry.title,
                    geometry.iconResName?.let { iconResName ->
                        LocationResourceProvider(
                            context,
                            iconResName
                        ).getMapBitmap()
                    }
                )
            })
        }
    }

    private fun appendPathPoints(
        projection: MapProjection, path: Path, list: List<GeoPoint>
    ) {
        // Callers pass only lists they have checked to be non-empty, since list[0] is read
        // unguarded. Each projected point is used before the next toPixels call because every call
        // shares scratchPoint.
        val start = projection.toPixels(list[0], scratchPoint)
        path.moveTo(start.x.toFloat(), start.y.toFloat())
        // Starts at index 1 because moveTo has already placed the first point.
        list.listIterator(1).forEach {
            val point = projection.toPixels(it, scratchPoint)
            path.lineTo(point.x.toFloat(), point.y.toFloat())
        }
    }

    /**
     * Holds one frame's output, split by how draw paints each group.
     */
    class OverlayPaths(
        val strokeOnlyPaths: MutableList<Path> = mutableListOf(),
        val fillablePaths: MutableList<Path> = mutableListOf(),
        val icons: MutableList<InfoWindowOverlay> = mutableListOf()
    )
}
