/*
 * Holds marker parameters for a location. The z-index defaults to 1009 plus the location's own
 * z-index. Both z-index methods mutate in place and return this, so they can be chained.
 */
package de.talnolor.maps

import android.graphics.Bitmap
import android.graphics.PointF

import de.talnolor.data.Location

import app.core.StyledMarkerAppearance

data class LocationParams @JvmOverloads constructor(
    val location: Location,
    val resource: Int = 0,
    val type: LocationParamsType,
    var bitmap: Bitmap? = null,
    var anchor: PointF = PointF(0.5f, 0.5f),
    var iconPriority: Int = PRIORITY_NORMAL,
    var zIndex: Float = 1009.0f + location.zIndex,
    var title: String? = location.name,
    var markerAppearance: StyledMarkerAppearance? = null,
    val selected: Boolean = false,
    val clusteredLocations: List<Location> = emptyList()
) {

    /**
     * Adds to the current value. For a location zIndex of 2, the default is 1011, and incZIndex(5)
     * gives 1016.
     */
    fun incZIndex(zIndexIncrement: Float) = apply { zIndex += zIndexIncrement }

    /**
     * Replaces rather than adds, so earlier increments are lost: setZIndexOffset(3) gives 1012.
     */
    fun setZIndexOffset(zIndex: Float) = apply { this.zIndex = zIndex + 1009.0f }

    companion object {
        const val PRIORITY_NORMAL = 1000
        const val PRIORITY_IMPORTANT = 2000
        const val PRIORITY_CRITICAL = 4000
    }

}
