/*
 * Adapts a MapCircle into a MapShapeComponent whose style fields are copied from the circle once,
 * at construction, and stay mutable afterwards. A CircleOverlay built around this shape is what
 * addTo places in a MapView's overlay manager.
 */
package app.core

import de.talnolor.data.GeoPoint
import de.talnolor.haconmap.view.MapView
import de.talnolor.maps.MapCircle
import de.talnolor.maps.ShapeStyle
import de.talnolor.maps.marker.MapShapeComponent

class CircleShape(circle: MapCircle) : MapShapeComponent {
    val center: GeoPoint = circle.center
    val radius: Float = circle.radius

    override var color: Int = circle.colorBg
    override var outlineColor: Int = circle.colorFg
    override var width: Float = circle.width
    /**
     * An offset of 1005 is added, so a circle with zIndex 2 ends up at 1007.
     */
    override var zIndex: Float = circle.zIndex + 1005f
    override var hasOutline: Boolean = circle.highlight
    override var isVisible: Boolean = true
    override var style: ShapeStyle? = circle.style

    /**
     * The outline width and z-index start at zero instead of being read from the circle.
     */
    override var outlineWidth: Float = 0f
    override var outlineZIndex: Float = 0f

    /**
     * Created once per shape, so every addTo call passes the same overlay instance.
     */
    private val listener = CircleOverlay(this)

    override val id: String?
        get() = null

    override fun markInvalid() {
        listener
    }

    override fun remove() {
        listener
    }

    fun addTo(map: MapView) {
        map.overlayManager.addItem(listener)
    }
}
