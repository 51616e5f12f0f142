/*
 * Sets the request's journey filter lines from the panel's comma-separated input; empty text sets
 * null, and a missing input field changes nothing.
 */
package app.core

import android.widget.EditText
import de.talnolor.utils.ByteArrayTools

class JourneyFilterLinesUpdater(private val panel: LineFilterFragment) : (ConnectionRequestParams) -> Unit {
    override fun invoke(requestParams: ConnectionRequestParams) {
        val text = panel.lineFilterInput?.text ?: return

        val filterArray = if (text.isNotEmpty()) ByteArrayTools.toArray(text.toString(), ",") else null
        requestParams.setJourneyFilterLines(filterArray)
    }

}
