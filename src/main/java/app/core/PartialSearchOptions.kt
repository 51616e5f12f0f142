/*
 * Loads the partial search choices from resources: the integer values, one formatted label per
 * value, the last index and the configured default index. With no values, maxIndex is -1.
 */
package app.core

import android.content.Context
import de.talnolor.android.R

class PartialSearchOptions(private val context: Context) {
    val values = context.resources.getIntArray(R.array.haf_partialsearch_values)
    val labels = Array(values.size) { i ->
        context.getString(R.string.haf_partialsearch_time_format, values[i])
    }
    val maxIndex = values.size - 1
    val defaultIndex = context.resources.getInteger(R.integer.haf_partial_search_default_index)
}
