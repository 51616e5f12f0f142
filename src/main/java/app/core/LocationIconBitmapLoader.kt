/*
 * Turns a location's icon into a bitmap scaled to iconSize, returning null when there is no icon
 * or its drawable fails to load.
 */
package app.core

import android.content.Context
import android.graphics.Bitmap

import de.talnolor.data.history.SmartLocation
import de.talnolor.utils.toScaledBitmap
class LocationIconBitmapLoader(
    private val location: SmartLocation,
    private val context: Context,
    private val iconSize: Int
) {

    suspend fun loadBitmap(): Bitmap? {
        return location.getIcon(context)?.loadDrawable(context)?.let { it.toScaledBitmap(iconSize) }
    }
}
