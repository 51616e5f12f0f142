/*
 * Builds a highlighted label from the suggestion's subtitle, or from the input text when there is
 * no subtitle, and returns null when both are null.
 */
package app.core

class LabelResolver(
    formatter: HighlightedLocationItem
) : Function2<CharSequence?, SuggestionItem?, CharSequence?> {
    private val formatter = formatter

    override fun invoke(input: CharSequence?, item: SuggestionItem?): CharSequence? {
        val subtitle = if (item != null) item.subtitle else null;
        val source = subtitle ?: input;
        return if (source != null) HighlightedLocationItem.highlightMatches(formatter, source) else null
    }
}
