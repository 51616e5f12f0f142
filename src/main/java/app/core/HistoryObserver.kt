package app.core

import androidx.activity.ComponentActivity
import de.talnolor.data.history.History
import de.talnolor.data.history.SmartLocation

/**
 * Observes the quick access location history and passes locations
 * that are no longer in it to [SmartLocationShortcutCreator].
 */
class HistoryObserver(private val activity: ComponentActivity) {

    /**
     * The locations of the history as last observed by this instance.
     */
    private var knownLocations: Set<SmartLocation> = emptySet()

    fun observeHistory() {
        History.getQuickAccessLocationHistory()
            .liveItems
            .observe(activity) { historyItems ->
                val locations = historyItems.map { historyItem ->
                    historyItem.data
                }.toSet()
                // Passes on locations known from the last emission but missing now. The first
                // emission finds none because the known set starts empty.
                knownLocations.minus(locations).forEach { newLocation ->
                    val isCreatedByOtherInstance =
                        locations.any { it.location == newLocation.location }
                    // Skipped when an item with an equal location is still present, for example
                    // when only other data of that item changed.
                    if (!isCreatedByOtherInstance) {
                        SmartLocationShortcutCreator(activity).createTakeMeThereShortcut(newLocation)
                    }
                }
                // The next emission is compared against this one.
                knownLocations = locations
            }
    }
}
