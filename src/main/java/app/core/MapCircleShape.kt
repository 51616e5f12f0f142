/*
 * Wraps a MapCircle as a map shape component. It copies the source values once, at construction,
 * and exposes them through the component's properties. addToMap builds a Google Maps circle from
 * the current fields and keeps its handle. The setters only change the stored fields, so a circle
 * that is already drawn is not updated by them.
 */
package app.core

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import de.talnolor.data.GeoPoint
import de.talnolor.maps.MapCircle
import de.talnolor.maps.ShapeStyle
import de.talnolor.maps.marker.MapShapeComponent

class MapCircleShape(circle: MapCircle) : MapShapeComponent {
    private var center: GeoPoint
    private var radius: Float
    private var circle: Circle? = null

    private var colorBg: Int = 0
    private var colorFg: Int = 0
    override var width: Float = 0.0f
    override var zIndex: Float = 0.0f

    private var highlight: Boolean = false
    override var isVisible: Boolean = false
    override var outlineWidth: Float = 0.0f
    override var outlineZIndex: Float = 0.0f
    override var style: ShapeStyle? = null

    init {
        center = circle.center
        radius = circle.radius
        colorBg = circle.colorBg
        colorFg = circle.colorFg
        width = circle.width
        // Raises the z index by 1005 above the source value, so a source z index of 2 is stored as
        // 1007.
        zIndex = circle.zIndex + 1005.0f
        highlight = circle.highlight
        isVisible = true
        style = circle.style
    }

    /**
     * This shape reports no id.
     */
    override val id: String?
        get() = null

    override var color: Int
        get() = colorBg
        set(value) {
            colorBg = value
        }

    override var outlineColor: Int
        get() = colorFg
        set(value) {
            colorFg = value
        }

    override var hasOutline: Boolean
        get() = highlight
        set(value) {
            highlight = value
        }

    fun addToMap(googleMap: GoogleMap) {
        val circleOptions =
            CircleOptions()
                .strokeWidth(width)
                .zIndex(zIndex)
                .strokePattern(style?.toPatternItems())
                .strokeColor(colorBg)
                .center(LatLng(center.latitude, center.longitude))
                .radius(radius.toDouble())
        // Keeping the returned Circle is what lets remove and markInvalid take it off the map
        // later.
        this.circle = googleMap.addCircle(circleOptions)
    }

    override fun markInvalid() {
        // Before addToMap has run, circle is null, so this call does nothing.
        circle?.remove()
    }

    override fun remove() {
        circle?.remove()
    }
}
