package de.talnolor.maps

import android.graphics.Bitmap
import de.talnolor.data.MatchingJourney
import de.talnolor.maps.pojo.LiveMapProduct

/**
 * The marker of a moving journey on the live map: its icon (resource or bitmap) and direction
 * arrow, the hash of the icon's look and the live map product it belongs to.
 */
data class NearbyJourneyParams @JvmOverloads constructor(
    var journey: MatchingJourney,
    val resource: Int = 0,
    val bitmap: Bitmap? = null,
    val resourceArrow: Int = 0,
    val bitmapArrow: Bitmap? = null,
    var iconHash: Int? = null,
    val livemapProduct: LiveMapProduct? = null,
    var zIndex: Float = 1000.0f,
)
