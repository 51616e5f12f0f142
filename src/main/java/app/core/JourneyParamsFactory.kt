package app.core

import android.content.Context
import android.graphics.Bitmap
import androidx.core.content.ContextCompat
import de.talnolor.android.R
import de.talnolor.data.MatchingJourney
import de.talnolor.utils.ProductResourceProvider
import de.talnolor.utils.toBitmap

/**
 * Builds the direction arrow shown with a vehicle's marker on the live map.
 */
class JourneyParamsFactory(private val context: Context) {

    /**
     * The arrow of [journey]'s marker, in the colour of its product; the marker's rotation turns
     * it to the heading.
     */
    fun arrowFor(journey: MatchingJourney, filtered: Boolean, context: Context = this.context): Bitmap? {
        val arrow = ContextCompat.getDrawable(context, R.drawable.haf_map_livemap_arrow)?.mutate() ?: return null
        arrow.setTint(ProductResourceProvider(context, journey).backgroundColor)
        return arrow.toBitmap()
    }
}
