/*
 * Maps a candidate to a localized label for the image action, choosing the insert text when the
 * candidate has no icon and the edit text otherwise.
 */
package app.core

import android.content.Context
import androidx.arch.core.util.Function
import de.talnolor.android.R
import de.talnolor.data.history.SmartLocationCandidateImpl

class ImageActionLabelFunction(private val context: Context) :
    Function<SmartLocationCandidateImpl, String> {
    override fun apply(input: SmartLocationCandidateImpl): String {
        return context.getString(
            if (input.getIcon(context) == null) {
                R.string.haf_takemethere_insert_image
            } else {
                R.string.haf_takemethere_edit_image
            }
        )
    }
}
