/*
 * Builds the map marker bitmap for one location from the product's map drawable and background
 * colour, with a different rendering for each location type. A drawable id of 0 returns null
 * before the type is even checked. START, STOPOVER and DESTINATION each have their own rendering.
 * Every other type gets the drawable scaled to the change-marker diameter.
 */
package app.core

import android.content.Context
import android.graphics.Bitmap
import de.talnolor.android.R
import de.talnolor.maps.LocationParamsType
import de.talnolor.utils.ProductResourceProvider
import de.talnolor.utils.getScaledBitmapOrNull

/**
 * highlighted is used only when the type is START.
 */
class LocationMarkerBitmapLoader(
    private val context: Context,
    private val locationType: LocationParamsType,
    private val productResourceProvider: ProductResourceProvider,
    private val highlighted: Boolean
) {
    suspend fun load(): Bitmap? {
        val markerId = productResourceProvider.getMapDrawableResourceId()
        return when {
            markerId == 0 -> null
            locationType === LocationParamsType.START -> MapMarkerFactory.loadMarkerIconAsync(context, markerId, highlighted)
            locationType === LocationParamsType.STOPOVER -> MapMarkerFactory.renderBadgeAsync(context, productResourceProvider.backgroundColor)
            locationType !== LocationParamsType.DESTINATION -> context.getScaledBitmapOrNull(productResourceProvider.getMapDrawableResourceId(),
                context.resources.getDimensionPixelSize(R.dimen.haf_map_marker_change_diameter))
            else -> MapMarkerFactory.renderBitmapAsync(
                context, context.resources.getDimensionPixelSize(R.dimen.haf_map_marker_target_dot_diameter),
                productResourceProvider.backgroundColor
            )
        }
    }
}
