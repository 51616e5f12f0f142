/*
 * Maps a candidate to a drawable of its icon, falling back to the placeholder emoji drawable when
 * the candidate has no icon or loading it yields null.
 */
package app.core

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.arch.core.util.Function
import androidx.core.content.ContextCompat
import de.talnolor.android.R
import de.talnolor.data.history.SmartLocationCandidateImpl

class IconDrawableFunction(private val context: Context) :
    Function<SmartLocationCandidateImpl, Drawable?> {
    override fun apply(input: SmartLocationCandidateImpl): Drawable? {
        return input.getIcon(context)?.loadDrawable(context) ?: ContextCompat.getDrawable(
            context,
            R.drawable.haf_emoji_placeholder
        )
    }
}
