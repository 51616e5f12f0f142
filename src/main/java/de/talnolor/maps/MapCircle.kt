/*
 * Describes a circle shape by center and radius, drawn dashed and stroked by default.
 */
package de.talnolor.maps

import de.talnolor.data.GeoPoint

data class MapCircle(
    val center: GeoPoint,
    val radius: Float,
    override val colorBg: Int,
    override var width: Float,
    override var style: ShapeStyle = ShapeStyle.DASHED_STROKED,
    override var zIndex: Int = 0,
    override var highlight: Boolean = false
) : MapShape {
    /**
     * Always 0, so only the background color comes from the caller.
     */
    override val colorFg: Int
        get() = 0
}
