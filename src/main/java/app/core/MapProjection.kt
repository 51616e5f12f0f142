/*
 * Projects geographic points to pixels, and through ProjectionHelper turns a GeoRect into a pixel
 * Rect by projecting its two corners.
 */
package app.core

import android.graphics.Point
import android.graphics.Rect
import de.talnolor.data.GeoPoint
import de.talnolor.data.GeoRect

public interface MapProjection {
    public val zoomLevel: Int
    fun toPixels(point: GeoPoint, reuse: Point?): Point;
    public object ProjectionHelper {
        @JvmStatic
        public fun MapProjection.toPixelRect(geoRect: GeoRect): Rect {
            val lowerLeft = toPixels(geoRect.lowerLeft, null)
            val upperRight = toPixels(geoRect.upperRight, null)
            // Top comes from the upper-right corner's y and bottom from the lower-left's, which
            // fits pixel y growing downward.
            return Rect(lowerLeft.x, upperRight.y, upperRight.x, lowerLeft.y)
        }
    }
}
