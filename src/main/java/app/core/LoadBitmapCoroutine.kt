/*
 * Suspending wrapper that forwards all its arguments unchanged to
 * LocationNameLookup.lookupNameAsync and returns that result.
 */
package app.core

import android.content.Context
import de.talnolor.data.GeoPoint

suspend fun loadBitmapCoroutine(context: Context, point: GeoPoint, iconSize: Int, iconTint: Int?) =
    LocationNameLookup.lookupNameAsync(
        context,
        point,
        iconSize,
        iconTint
    )
