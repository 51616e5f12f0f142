/*
 * Draws the outline of a CircleShape on the map, converting its center and radius to pixels on
 * every draw call.
 */
package app.core

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Point

import de.talnolor.haconmap.view.MapView

class CircleOverlay(
    private val circle: CircleShape
) : MapOverlay() {

    /**
     * Reused as the output of toPixels, so drawing does not allocate a Point each time.
     */
    private val point = Point()
    private val paint = Paint().apply {
        strokeWidth = circle.width
        color = circle.color
        style = Paint.Style.STROKE
        pathEffect = circle.style?.toDashPathEffect()
    }

    init {
        setZIndex(circle.zIndex)
    }

    override fun draw(canvas: Canvas, mapView: MapView) {
        // The cast throws if the map's projection is not a WorldProjection.
        val projection = mapView.projection as WorldProjection
        val center = projection.toPixels(circle.center, point)
        val radiusInPixels = (mapView.projection as WorldProjection).metersToPixels(circle.radius)
        canvas.drawCircle(center.x.toFloat(), center.y.toFloat(), radiusInPixels, paint)
    }
}
