/*
 * Asks a location source which saved take-me-there locations are still valid, writes the answers
 * back into the history and reports counts through Webbug. checkLocations drives the flow: it
 * fetches the candidates, queries the source and, on success, runs the rest inside NonCancellable
 * so the force-update flag it sets is also cleared at the end. revitalizeHistory matches each
 * answer to a history item by key, creates shortcuts and reports a second set of counts. Both
 * reports go through trackCounts, which turns counts into percentage buckets.
 */
package app.core

import android.content.Context
import androidx.annotation.VisibleForTesting
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.data.history.History
import de.talnolor.data.history.HistoryItem
import de.talnolor.data.history.HistoryUpdate
import de.talnolor.data.history.SmartLocation
import de.talnolor.tracking.Webbug
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

/**
 * Checks the validity of history [SmartLocation]s, applies the results to the history and tracks them.
 */
class HistoryLocationChecker @VisibleForTesting internal constructor(
    val context: Context,
    private val locationsProvider: LocationSearchSource
) {

    /**
     * Production constructor that backs lookups with HciLocationRepository; tests pass another
     * LocationSearchSource through the internal constructor.
     */
    constructor(context: Context) : this(context, HciLocationRepository(context))

    suspend fun checkLocations() {
        val takeMeThereLocations = HistoryUpdate.getAllLocationForRevitalization()

        val result = locationsProvider.findLocations(takeMeThereLocations)
        // A failed or null result ends the check before any history change or tracking.
        val updatedLocations = result.getOrNull() ?: return

        // NonCancellable lets the block finish even if the calling coroutine is cancelled, so the
        // flag set below is reset again.
        withContext(NonCancellable) {
            HistoryUpdate.setForceLocationUpdate(true)
            // The snapshot is taken before applyRevitalizedLocations, so key matching in
            // revitalizeHistory runs against the entries as they were before the update.
            val allSmartLocations = History.getQuickAccessLocationHistory().items
            HistoryUpdate.applyRevitalizedLocations(updatedLocations, true)
            // The base is the number of locations sent to the source; UPDATE and BROKEN answers
            // are counted from the result, e.g. 10 sent with 3 UPDATE gives "21-30P".
            trackLocationCheck(
                takeMeThereLocations.size,
                updatedLocations.count { (_, state) -> state == TalnolorDataTypes.RevitalisationState.UPDATE },
                updatedLocations.count { (_, state) -> state == TalnolorDataTypes.RevitalisationState.BROKEN }
            )
            revitalizeHistory(updatedLocations, allSmartLocations)
            HistoryUpdate.setForceLocationUpdate(false)
        }
    }

    private fun revitalizeHistory(
        updatedLocations: List<RevitalisationEntry>,
        allSmartLocations: List<HistoryItem<SmartLocation>>
    ) {
        val shortcutCreator = SmartLocationShortcutCreator(context)
        var updatedEntriesCount = 0
        var invalidEntries = 0
        var invalidEntriesExist = false
        updatedLocations.forEach { (key, state) ->
            val historyItem = allSmartLocations.firstOrNull {
                // An answer whose key matches no snapshot item is skipped and counted nowhere.
                it.data.location.createKey() == key
            } ?: return@forEach

            // A VALID answer counts as updated only while the force flag reads true.
            if (state == TalnolorDataTypes.RevitalisationState.UPDATE || (state == TalnolorDataTypes.RevitalisationState.VALID && HistoryUpdate.isForceLocationUpdate())) {
                updatedEntriesCount++
                invalidEntriesExist = true
            } else if (state == TalnolorDataTypes.RevitalisationState.BROKEN) {
                // A broken entry gets a take-me-there shortcut built from the item's data.
                invalidEntries++
                shortcutCreator.createTakeMeThereShortcut(historyItem.data)
            }
        }
        if (invalidEntriesExist) {
            // Refresh the shortcuts when at least one location got updated
            shortcutCreator.createHistoryShortcut()
        }
        // The base here is the size of the whole snapshot, not the number of answers.
        trackCheckTakeMeThereResult(
            allSmartLocations.size,
            updatedEntriesCount,
            invalidEntries
        )
    }

    private fun trackLocationCheck(
        matching: Int,
        updated: Int,
        broken: Int
    ) {
        trackCounts(matching, updated, broken, "history-check-location")
    }

    private fun trackCheckTakeMeThereResult(
        matching: Int,
        updated: Int,
        broken: Int
    ) {
        trackCounts(matching, updated, broken, "history-check-takeme")
    }

    companion object {
        private fun trackCounts(
            matching: Int,
            updated: Int,
            broken: Int,
            trackingEvent: String
        ) {
            Webbug.trackEvent("$trackingEvent-count", Webbug.Attribute("counter", matching.toString()))
            // Percent events are sent only when the base is positive, so a zero base yields just
            // the counter event.
            if (matching > 0) {
                Webbug.trackEvent("$trackingEvent-update", Webbug.Attribute("percent", percentBucket(updated, matching)))
                Webbug.trackEvent("$trackingEvent-broken", Webbug.Attribute("percent", percentBucket(broken, matching)))
            }
        }

        private fun percentBucket(intValue: Int, of: Int): String? {
            // Integer division truncates: 1 of 200 gives 0 and "0P"; 199 of 200 gives 99 and
            // "91-99P".
            val percent = if (of > 0) {
                (intValue * 100) / of
            } else {
                0
            }

            return when (percent) {
                0 -> "0P"
                in 1..10 -> "1-10P"
                in 11..20 -> "11-20P"
                in 21..30 -> "21-30P"
                in 31..40 -> "31-40P"
                in 41..50 -> "41-50P"
                in 51..60 -> "51-60P"
                in 61..70 -> "61-70P"
                in 71..80 -> "71-80P"
                in 81..90 -> "81-90P"
                in 91..99 -> "91-99P"
                // Values above 100 or below 0, as when a count exceeds its base, fall through to
                // null.
                100 -> "100P"
                else -> null
            }
        }
    }
}
