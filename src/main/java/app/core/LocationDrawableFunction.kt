/*
 * Maps a candidate to the drawable LocationResourceProvider gives for its location; when the
 * location is missing or the provider returns null, the current-position emoji drawable is used
 * instead.
 */
package app.core

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.arch.core.util.Function
import androidx.core.content.ContextCompat
import de.talnolor.android.R
import de.talnolor.data.history.SmartLocationCandidateImpl
import de.talnolor.utils.LocationResourceProvider

class LocationDrawableFunction(private val context: Context) :
    Function<SmartLocationCandidateImpl, Drawable?> {
    override fun apply(input: SmartLocationCandidateImpl): Drawable? {
        return input.location?.let { LocationResourceProvider(context, it).getDrawable() }
            ?: ContextCompat.getDrawable(context, R.drawable.haf_emoji_curr_pos)
    }
}
