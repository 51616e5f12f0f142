package de.talnolor.maps

/**
 * A line or circle drawn on the map.
 */
interface MapShape {
    val colorBg: Int
    val colorFg: Int
    var width: Float
    var style: ShapeStyle
    var zIndex: Int
    var highlight: Boolean
}
