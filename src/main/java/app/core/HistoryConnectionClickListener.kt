/*
 * Handles a tap on a connection history or favorite entry. It records a tracking event and works
 * on a copy of the entry's connection request params. If the HISTORY_PROMPT_LOCATION_ACTION config
 * is false, it starts the search at once. Otherwise it shows an options dialog in a coroutine and
 * then runs a search, runs a search with mode 3, deletes the entry from history, or only records
 * the cancel.
 */
package app.core

import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import de.talnolor.data.history.History
import de.talnolor.data.history.HistoryItem
import de.talnolor.tracking.Webbug
import kotlinx.coroutines.launch

/**
 * Click listener for connection history and favorite entries.
 */

class HistoryConnectionClickListener(
    talnolorViewNavigation: ScreenNavigator2,
    private val lifecycleOwner: LifecycleOwner?
) :
    HistoryAdapter.HistoryItemClickListener<RequestParams2?> {

    /**
     * Kept as the NavigationTarget type; every search launch and the dialog's host view come from
     * this field.
     */
    private val viewNavigation: NavigationTarget = talnolorViewNavigation

    fun getViewNavigation(): NavigationTarget {
        return viewNavigation
    }

    override fun onItemClick(view: View, historyItem: HistoryItem<RequestParams2?>) {
        val data = historyItem.data
        // Entries that are null or hold other request types are dropped here, before any event is
        // tracked.
        if (data !is ConnectionRequestParams) return

        Webbug.trackEvent(
            if (historyItem.isFavorite) "favorite-connection-selected"
            else "history-connection-selected"
        )
        // create copy
        val paramsCopy = ConnectionRequestParams(data)

        // The flag defaults to true, so the dialog appears unless the config sets this key to
        // false.
        if (!AppConfig.getInstance().getBoolean("HISTORY_PROMPT_LOCATION_ACTION", true)) {
            // The VH parameter is cleared on paramsCopy, never on historyItem.data.
            paramsCopy.setVHConnectionParameter(null)
            SearchLauncher.runSearch(viewNavigation, paramsCopy)
            return
        }

        // If no view is available, the tap does nothing and no dialog or search follows.
        val talnolorView = viewNavigation.getTalnolorView(true) ?: return
        val context = talnolorView.context ?: return
        // The given owner wins; without one, the coroutine is tied to the view's lifecycle and is
        // cancelled with it.
        val coroutineScope = lifecycleOwner?.lifecycleScope ?: talnolorView.viewLifecycleOwner.lifecycleScope
        coroutineScope.launch {
            // Suspends until the dialog returns a choice; the second argument is true when the
            // host view is not a LocationSearchHost.
            val direction = OptionsDialogs.showConnectionOptionsHistory(context, talnolorView !is LocationSearchHost)
            when (direction) {
                HistoryDialogResult.INSERT_CONNECTION_AND_SEARCH -> {
                    Webbug.trackEvent("tripplanner-trip-history-dialog-paste-and-search-pressed")
                    paramsCopy.setVHConnectionParameter(null)
                    SearchLauncher.runSearch(viewNavigation, paramsCopy)
                }

                HistoryDialogResult.INSERT_CONNECTION -> {
                    Webbug.trackEvent("tripplanner-trip-history-dialog-paste-pressed")
                    paramsCopy.setVHConnectionParameter(null)
                    SearchLauncher.runSearch(viewNavigation, paramsCopy, 3)
                }

                HistoryDialogResult.DELETE -> {
                    Webbug.trackEvent("tripplanner-trip-history-dialog-delete-pressed")
                    // The entry is removed using the copied params, not the original object.
                    History.delete(paramsCopy)
                }

                HistoryDialogResult.NONE -> {
                    Webbug.trackEvent("tripplanner-trip-history-dialog-cancelled")
                }

                else -> { }
            }
        }
    }

}
