package app.core


class TextFilterLambda(val formatter: HighlightedLocationItem): Function2<Any?, Any?, CharSequence?> {
    override fun invoke(p1: Any?, p2: Any?): CharSequence? {
        var s = p1 as CharSequence?
        val item = p2 as SuggestionItem?
        if (item != null)
            s = item.name ?: s
        return s?.let{
            // A non-null item name replaces the text; otherwise the original text is highlighted.
            HighlightedLocationItem.highlightMatches(formatter,it)
        }
    }

}
