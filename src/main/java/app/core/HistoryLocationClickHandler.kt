/*
 * Turns a click on a history or favorite location into a tracking event and then a call to the
 * given callback with that location; the secondary constructor adapts a two-argument callback by
 * always passing true.
 */
package app.core

import android.view.View
import de.talnolor.data.Location
import de.talnolor.data.history.HistoryItem
import de.talnolor.data.history.SmartLocation
import de.talnolor.tracking.Webbug

class HistoryLocationClickHandler(
    private val onLocationClick: (Location) -> Unit
) : HistoryAdapter.HistoryItemClickListener<SmartLocation> {

    constructor(onHistoryLocationClick: (Location, Boolean) -> Unit)
            : this(onLocationClick = { onHistoryLocationClick(it, true) })

    override fun onItemClick(view: View, historyItem: HistoryItem<SmartLocation>) {
        Webbug.trackEvent(
            if (historyItem.isFavorite) "favorite-location-selected" else "history-location-selected"
        )
        onLocationClick(historyItem.data.location)
    }
}
