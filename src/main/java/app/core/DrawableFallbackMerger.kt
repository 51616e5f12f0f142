/*
 * Returns the suggestion's own icon when it has one, otherwise the given drawable.
 */
package app.core

import android.graphics.drawable.Drawable

internal object DrawableFallbackMerger : Function2<Drawable?, SuggestionItem?, Drawable?> {
    override fun invoke(icon: Drawable?, searchResult: SuggestionItem?): Drawable? =
        searchResult?.icon ?: icon
}
