package de.talnolor.utils

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.data.Location

/**
 * Provides icon resources for [Location]s
 */
internal class LocationResourceProvider(
        private val context: Context,
        private val type: Int?,
        private val iconName: String?) {

    /**
     * Creates LocationResourceProvider
     *
     * @param context  Context
     * @param location location that icons are provided for
     */
    constructor(context: Context, location: Location) : this(context, location.type, location.iconName)

    /**
     * Creates LocationResourceProvider
     *
     * @param context      Context
     * @param iconResource drawable name
     */
    constructor(context: Context, iconResource: String?) : this(context, null, iconResource)

    /**
     * Lookup order: a type-1 override, then a drawable named after iconName, then a default per
     * type, else haf_ic_clear.
     */
    private fun getResourceId(isMapDrawable: Boolean): Int {
        val locationIcon = if (type == 1) {
            val stationDrawables = MainConfig.getInstance().getString("SHOW_PRODUCT_ICON_FOR_STATIONS")
            // These settings make this step yield 0, so lookup moves on to iconName, e.g.
            // "MAPONLY" for a map drawable.
            if ("ALWAYS" == stationDrawables || isMapDrawable && "MAPONLY" == stationDrawables || !isMapDrawable && "NOMAP" == stationDrawables) {
                0
            } else {
                if (isMapDrawable) R.drawable.haf_map_halt else R.drawable.haf_loc_stop
            }
        } else {
            // 0 means "not found" here and from getDrawableResByName; takeIf turns it into null so
            // the next step runs.
            0
        }.takeIf { it != 0 }
        if (locationIcon != null) return locationIcon

        val iconName = iconName
        val iconByName = if (iconName == null)
            0
        else {
            // For maps "haf_map_<name>" is tried first; e.g. iconName "x" checks haf_map_x, then
            // haf_x.
            val namePart = if (isMapDrawable) context.getDrawableResByName("haf_map_$iconName") else 0
            if (namePart == 0) context.getDrawableResByName("haf_$iconName") else namePart
        }.takeIf { it != 0 }
        if (iconByName != null)  return iconByName

        return when (type) {
            1 -> R.drawable.haf_loc_stop
            2, 101 -> R.drawable.haf_loc_addr
            3 -> R.drawable.haf_loc_poi
            4 -> R.drawable.haf_loc_coord
            8 -> R.drawable.haf_loc_hail
            98 -> R.drawable.haf_ic_currpos
            102 -> R.drawable.haf_map_poi_indoor
            else -> R.drawable.haf_ic_clear
        }
    }

    /**
     * Gets location drawable for location.
     * Goes through {@link #getResourceId} to find iconId
     *
     * @return drawable
     */
    fun getDrawable(): Drawable {
        // Throws Resources.NotFoundException if the resolved ID yields no drawable.
        return ContextCompat.getDrawable(context, getResourceId(false))?.let { it.invalidateVectorCache() }
                ?: throw Resources.NotFoundException()
    }

    /**
     * Gets location drawable for location.
     * Goes through {@link #getResourceId} to find drawable
     *
     * @return drawable
     */
    fun getMapDrawable(): Drawable {
        return ContextCompat.getDrawable(context, getResourceId(true))?.let { it.invalidateVectorCache() }
                ?: throw Resources.NotFoundException()
    }

    /**
     * Gets location drawableResource for location.
     * Goes through {@link #getResourceId} to find iconId
     *
     * @return drawableResource
     */
    fun getDrawableResource() = getResourceId(false)

    fun getBitmap(): Bitmap? {
        return getDrawable().toBitmapOrNull()
    }

    /**
     * Gets location mapDrawableResource for location.
     * Goes through {@link #getResourceId} to find drawable
     *
     * @return mapDrawableResource
     */
    fun getMapDrawableResource() = getResourceId(true)

    fun getMapBitmap(): Bitmap {
        return getMapDrawable().toBitmap()
    }
}
