/*
 * Fetches a journey through the runner, which cancels any earlier run first. It then reports the
 * result, or the error converted by toHciError, to the callback on the main thread.
 */
package app.core

import de.talnolor.data.Journey
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun JourneyLoader.journeyLoadCoroutine(journey: Journey, callback: JourneyLoadCallback) {
    val journeyResult = journeyRunner.cancelPreviousThenRun {
        fetchJourneyResult(journey)
    }
    withContext(Dispatchers.Main) {
        journeyResult.onSuccess {
            callback.onJourneyLoaded(it)
        }.onFailure {
            callback.onLoadingError(toHciError(it))
        }
    }
}
