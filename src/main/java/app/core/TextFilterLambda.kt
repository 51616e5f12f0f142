/*
 * Uses the suggestion's name, or the input text when the suggestion or its name is null, and
 * returns it highlighted through the formatter.
 */
package app.core


class TextFilterLambda(val formatter: HighlightedLocationItem): Function2<Any?, Any?, CharSequence?> {
    override fun invoke(input: Any?, suggestion: Any?): CharSequence? {
        var s = input as CharSequence?
        val item = suggestion as SuggestionItem?
        if (item != null)
            s = item.name ?: s
        return s?.let{
            HighlightedLocationItem.highlightMatches(formatter,it)
        }
    }

}
