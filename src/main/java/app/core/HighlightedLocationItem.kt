/*
 * Wraps a location as a suggestion row whose title, description and icon are LiveData combined
 * from the base values and an optional SuggestionItem state. setState pushes a new state, and
 * multiMapLiveData re-derives all three from it. The overridden title, description and drawable
 * expose these combined streams, and each is built from the super value to avoid reading itself.
 * highlightMatches bolds the words of a text that begin with a word of query.
 */
package app.core

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.style.StyleSpan
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import de.talnolor.data.Location
import de.talnolor.utils.livedata.multiMapLiveData
import java.util.Locale
import java.util.regex.Pattern

class HighlightedLocationItem(location: Location, context: Context, private val canRefine: Boolean) :
        LocationFlyoutBase(context, location) {
    var query: String? = null
    var suggestionCount = 0
    private val stateData = MutableLiveData<SuggestionItem?>(null)

    /**
     * Built from super.title rather than title, because title is overridden to return primaryText.
     */
    val primaryText = multiMapLiveData(super.title, stateData, LabelResolver(this))
    var secondaryText = multiMapLiveData<CharSequence, SuggestionItem?, CharSequence?>(super.description, stateData, TextFilterLambda(this))
    var icon = multiMapLiveData(super.drawable, stateData, DrawableFallbackMerger)

    override val dividerColor: Int
        get() = suggestionCount

    fun setState(state: SuggestionItem?) {
        stateData.value = state
    }

    /**
     * With no state set, the first refine test is false, so the result depends on the location's
     * own isToRefine.
     */
    override fun isFavorable(): Boolean {
        return canRefine && super.isFavorable()
                && (stateData.value?.location?.isToRefine == false || !location.isToRefine)
    }

    /**
     * True only when the config flag is unset, the type is 1 and the location has products.
     */
    override fun hasSubtitle(): Boolean {
        return !AppConfig.getInstance().getBoolean("STATION_LIST_HIDE_PRODUCTS", false)&&
                location.type == 1 && !location.products.isEmpty()
    }

    override val hideDirection: Boolean
        get() = super.hideDirection && (location.type == 1 ||  location.type == 3 || location.type == 2) && geoPoint != null

    override val drawable: LiveData<Drawable?>
        get() = icon

    @Suppress("UNCHECKED_CAST")
    override val title: LiveData<CharSequence>
        get() = primaryText as LiveData<CharSequence>

    @Suppress("UNCHECKED_CAST")
    override val description: LiveData<CharSequence>
        get() = secondaryText as LiveData<CharSequence>

    override val layoutType: Int
        get() = Integer.MAX_VALUE

    /**
     * Always the negation of hasSubtitle.
     */
    override val isStationHeader: Boolean
        get() = !hasSubtitle()

    override val isTaxi: Boolean
        get() = true

    companion object {
        // Sets every word of the text that starts with a word of the query in bold
        @JvmStatic
        fun highlightMatches(item: HighlightedLocationItem, getter: CharSequence): CharSequence {
            val getterLowercase = getter.toString().lowercase(Locale.getDefault())
            // A null or whitespace-only query skips highlighting and returns getter unchanged.
            val query = item.query?.trim()?.toString()
            val lowercaseQuery = query?.lowercase(Locale.getDefault())
            if (lowercaseQuery != null && lowercaseQuery.isNotEmpty()) {
                val highlighted = SpannableString(getter)
                // The query is split on non-word characters, so "main st" gives ["main", "st"].
                val split = lowercaseQuery.split(Regex("\\W"))
                // \w* also matches empty runs between words; the trim check skips them.
                val pattern = Pattern.compile("(\\w*)")
                val matcher = pattern.matcher(getterLowercase)
                while (matcher.find()) {
                    val part = matcher.group()
                    if (part.trim().isNotEmpty()) {
                        split.forEach {
                            val part2 = matcher.group()
                            // For "Main Street" with that query, "main" bolds 0 to 4 and "street"
                            // bolds 5 to 7; only the prefix length of the query word is bold.
                            if (part2.startsWith(it)) {
                                val start = matcher.start(0)
                                val end = start + it.length
                                highlighted.setSpan(StyleSpan(Typeface.BOLD), start, end, 0)
                            }
                        }
                    }
                }
                return highlighted
            } else {
                return getter
            }
        }
    }

}
