package de.talnolor.maps.marker

import de.talnolor.maps.ShapeStyle

/**
 * The drawable part of a line or circle on the map, as placed by a map component.
 */
interface MapShapeComponent {
    val id: String?
    var color: Int
    var outlineColor: Int
    var width: Float
    var outlineWidth: Float
    var zIndex: Float
    var outlineZIndex: Float
    var hasOutline: Boolean
    var isVisible: Boolean
    var style: ShapeStyle?

    fun markInvalid()

    fun remove()
}
