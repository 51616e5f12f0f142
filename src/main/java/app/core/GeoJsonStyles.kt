/*
 * Turns a ShapeStyle2 into Google Maps GeoJSON styles, either as a whole layer's defaults or for a
 * single feature. Both entry points pass polygon, line and point style objects to
 * applyStyleProperties. It copies fill and stroke colors, stroke width, a z-index and an optional
 * icon onto them. Feature styling first wraps the feature's properties in a GeoStyle with the
 * geometry's icon resource name. It also creates any missing style objects, so the writes land on
 * the feature itself. The UniqueOffsetGenerator passed in turns each requested z-index into the
 * value actually set.
 */
package app.core

import android.content.Context
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.maps.android.data.geojson.GeoJsonFeature
import com.google.maps.android.data.geojson.GeoJsonLayer
import com.google.maps.android.data.geojson.GeoJsonLineStringStyle
import com.google.maps.android.data.geojson.GeoJsonPointStyle
import com.google.maps.android.data.geojson.GeoJsonPolygonStyle
import de.talnolor.data.MapGeometry
import de.talnolor.utils.LocationResourceProvider
import org.json.JSONObject
import de.talnolor.utils.dpToPx

fun GeoJsonLayer.applyLayerStyle(
    zIndexTranslator: UniqueOffsetGenerator,
    style: ShapeStyle2,
    context: Context
) {
    val defaultPolygonStyle = this.defaultPolygonStyle
    val defaultLineStringStyle = this.defaultLineStringStyle
    val defaultPointStyle = this.defaultPointStyle
    applyStyleProperties(
        style,
        zIndexTranslator,
        context,
        defaultPolygonStyle,
        defaultLineStringStyle,
        defaultPointStyle
    )
}

fun GeoJsonFeature.applyFeatureStyle(
    zIndexTranslator: UniqueOffsetGenerator,
    mapGeometry: MapGeometry,
    context: Context
) {
    // Copies the feature's property entries into a map so they can be wrapped in a JSONObject;
    // elements that are not Map.Entry are dropped.
    val rawProps = this.properties.filterIsInstance<Map.Entry<*, *>>().associate { it.key to it.value }
    val style = GeoStyle(JSONObject(rawProps), mapGeometry.iconResName)

    // A feature may have no style object yet; a new one is created and attached first, so the
    // later writes change the feature's own style.
    val polygonStyle = this.polygonStyle ?: GeoJsonPolygonStyle().also { this.polygonStyle = it }
    val linestringStyle = this.lineStringStyle ?: GeoJsonLineStringStyle().also { this.lineStringStyle = it }
    val pointStyle = this.pointStyle ?: GeoJsonPointStyle().also { this.pointStyle = it }
    applyStyleProperties(style, zIndexTranslator, context, polygonStyle, linestringStyle, pointStyle)

    // Point markers get the geometry's title and are anchored at their center, so the icon sits
    // centered on the coordinate.
    this.pointStyle.apply {
        title = mapGeometry.title
        setAnchor(0.5f, 0.5f)
    }
}

private fun applyStyleProperties(style: ShapeStyle2, zIndexTranslator: UniqueOffsetGenerator, context: Context, polygonStyle: GeoJsonPolygonStyle, linestringStyle: GeoJsonLineStringStyle, pointStyle: GeoJsonPointStyle) {
    // Fill is written only when a fill color exists; if a fill opacity is also given, it is
    // applied through rgbSetAlpha, otherwise the color is used unchanged.
    style.fillColor?.toInt()?.let { fillColor ->
        polygonStyle.fillColor = style.fillOpacity?.let {
            de.talnolor.utils.rgbSetAlpha(fillColor, it.toDouble())
        } ?: fillColor
    }
    // Polygon outlines and line strings get the same stroke color, with any stroke opacity folded
    // in the same way.
    style.strokeColor?.toInt()?.let { strokeColor ->
        var color = strokeColor
        style.strokeOpacity?.let {
            color = de.talnolor.utils.rgbSetAlpha(color, it.toDouble())
        }
        polygonStyle.strokeColor = color
        linestringStyle.color = color
    }
    // The width is truncated to whole dp before conversion: 2.7 becomes 2 dp, then that many dp in
    // pixels for the device density.
    style.strokeWidth?.toInt()?.let { width ->
        val pxWidth = context.dpToPx(width.toFloat()).toFloat()
        polygonStyle.strokeWidth = pxWidth
        linestringStyle.width = pxWidth
    }
    // A missing zIndex counts as 0; the resulting value is set on polygons and lines only, not on
    // point markers.
    val uniqueZIndex = zIndexTranslator.nextUniqueValue(style.zIndex ?: 0)
    polygonStyle.zIndex = uniqueZIndex
    linestringStyle.zIndex = uniqueZIndex
    // Without an icon name the point style keeps whatever icon it already had.
    style.iconResName?.let {
        val bitmapDescriptor = LocationResourceProvider(context, it).getMapBitmap().let { bitmap ->
            BitmapDescriptorFactory.fromBitmap(bitmap)
        }
        pointStyle.icon = bitmapDescriptor
    }
}
