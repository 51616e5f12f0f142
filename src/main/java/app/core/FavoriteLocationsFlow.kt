/*
 * Builds a cold flow of resolved favorite locations from the location history. A LiveData observer
 * pushes each history list into a channel, and the flow body drains it. For every list it starts
 * again from empty, resolves each favorite through LocationLoader and emits a growing snapshot.
 * The observer is removed when collection ends.
 */
package app.core

import android.content.Context
import androidx.lifecycle.Observer
import androidx.lifecycle.distinctUntilChanged
import de.talnolor.data.history.History
import de.talnolor.data.history.HistoryItem
import de.talnolor.data.history.HistoryRepository
import de.talnolor.data.history.SmartLocation
import de.talnolor.maps.data.MapConfiguration
import de.talnolor.utils.doTillItsTrue
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FavoriteLocationsFlow(private val configuration: MapConfiguration, private val context: Context) {
    val favorites = flow {
        // Conflated, so while locations are still being resolved only the latest history list
        // waits and older pending lists are dropped.
        val history = Channel<List<HistoryItem<SmartLocation>>>(Channel.CONFLATED)
        val historyForDisplay: HistoryRepository<SmartLocation> = if (configuration.showFavorites) {
            History.getLocationHistory()
        } else {
            History.getQuickAccessLocationHistory()
        }

        val observer = Observer<List<HistoryItem<SmartLocation>>> {
            offerList(history, it)
        }
        // observeForever has to be called on the main thread; distinctUntilChanged stops an equal
        // consecutive list from restarting resolution.
        val distinctItems = withContext(Dispatchers.Main.immediate) {
            historyForDisplay.liveItems.distinctUntilChanged().also { it.observeForever(observer) }
        }

        val locations = mutableListOf<SmartLocation>()

        try {
            for (favorites in history) {
                // Emitting an empty list first makes collectors drop the previous list's locations
                // before the new ones arrive.
                locations.clear()
                emit(locations.toMutableList())

                val newItems = favorites.filter { it.isFavorite }.map { it.data }

                for (smartLocation in newItems) {
                    var addedLocation: SmartLocation? = null
                    // Try up to 3 times to resolve the location
                    doTillItsTrue(3, 10.seconds) {
                        addedLocation = LocationLoader.fetchLocation(context, smartLocation.location, flag = true).getOrNull()
                            ?.let(smartLocation::copy)
                        addedLocation != null
                    }
                    addedLocation?.let {
                        locations.add(it)
                        // A copy is emitted so later additions do not change a list the collector
                        // already holds.
                        emit(locations.toMutableList())
                    }
                }
            }
        } finally {
            // Removal is launched in its own scope on the main thread because this coroutine may
            // already be cancelled when finally runs.
            GlobalScope.launch(Dispatchers.Main.immediate) {
                distinctItems.removeObserver(observer)
            }
        }
    }

    private fun offerList(history: Channel<List<HistoryItem<SmartLocation>>>, list: List<de.talnolor.data.history.HistoryItem<SmartLocation>>) {
        history.trySend(list)
    }
}
