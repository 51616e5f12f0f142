/*
 * Draws the user's position on the map. When the accuracy radius is over 8 dp, it draws a
 * translucent circle with an outline. It then draws a solid 8 dp dot and, when a bearing is known,
 * a wedge pointing in that direction. Map positions and meters become screen pixels through the
 * map's WorldProjection.
 */
package app.core

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.PointF
import android.graphics.RectF
import android.location.Location
import de.talnolor.data.GeoPoint
import de.talnolor.haconmap.view.MapView
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

class LocationMarkerOverlay(ctx: Context, mapView: MapView) : LocationOverlay(ctx, mapView) {
    private val density: Float = ctx.resources.displayMetrics.density
    private val paint = Paint()
    private val bounds = RectF()
    private val offset = PointF()
    private var pixel: Point = Point()

    override fun drawLocation(canvas: Canvas, mapView: MapView, lastFix: Location, myLocation: GeoPoint) {
        // A fix bearing of 0 counts as missing, and the overlay's own bearing is used instead.
        val hasBearing = lastFix.bearing > 0f
        val bearing = if (hasBearing) lastFix.bearing else this.bearing
        // Degrees to radians, e.g. 90° gives π/2.
        val angle = (bearing * PI) / 180.0.toFloat()

        val accuracy = (mapView.projection as WorldProjection).metersToPixels(lastFix.accuracy)
        pixel = (mapView.projection as WorldProjection).toPixels(myLocation, pixel)
        paint.isAntiAlias = true
        paint.color = -0xffff01
        if (accuracy > 8 * density) {
            paint.alpha = 50
            canvas.drawCircle(pixel.x.toFloat(), pixel.y.toFloat(), accuracy, paint)
            paint.alpha = 128
            paint.style = Paint.Style.STROKE
            canvas.drawCircle(pixel.x.toFloat(), pixel.y.toFloat(), accuracy, paint)
            paint.style = Paint.Style.FILL
        }
        paint.alpha = 0xff
        val outerSize = 8 * density
        canvas.drawCircle(pixel.x.toFloat(), pixel.y.toFloat(), outerSize, paint)
        // A bearing of exactly 0 draws no wedge.
        if (bearing > 0f) {
            val size = 9 * density
            bounds.left = (pixel.x - size)
            bounds.top = (pixel.y - size)
            bounds.right = (pixel.x + size)
            bounds.bottom = (pixel.y + size)
            val path = Path()
            offset.x = 0.toFloat()
            // Rotates the point 13 dp above the dot by the bearing. For 90°, x = 13 dp·sin(π/2) =
            // 13 dp and y = −13 dp·cos(π/2) = 0, so the tip lies east of the dot.
            offset.y = (-13 * density)
            offset.x = (-offset.y * sin(angle)).toFloat()
            offset.y = (offset.y * cos(angle)).toFloat()
            path.moveTo(pixel.x + offset.x, pixel.y + offset.y)
            // Canvas angles run clockwise from 3 o'clock, so 247.5° to 292.5° is a 45° arc centred
            // on the top, turned by the bearing. With forceMoveTo false, the path joins tip, arc
            // and tip into a closed wedge.
            path.arcTo(bounds, 247.5.toFloat() + bearing, 45.toFloat(), false)
            path.lineTo(pixel.x + offset.x, pixel.y + offset.y)
            canvas.drawPath(path, paint)
        }
    }

}
