/*
 * Fetches a journey's stops through the JourneyLoader, then reports the outcome on the main
 * dispatcher. On success, a journey that is a ResultListener3 receives the stops; any other
 * journey yields an UNKNOWN error. A failed fetch is mapped through toHciError before it reaches
 * the callback.
 */
package app.core

import de.talnolor.data.Journey
import de.talnolor.data.callbacks.LoadDataCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class JourneyDataLoader(
        private val service: JourneyLoader,
        private val journey: Journey,
        private val refresh: Boolean,
        private val callback: LoadDataCallback) {

    suspend fun loadAndDeliver() {
        val result = service.fetchStops(journey, refresh)
        withContext(Dispatchers.Main) {
            result.onSuccess {
                if (journey !is ResultListener3) {
                    return@onSuccess callback.onLoadingError(RequestError(RequestError.RequestErrorCode.UNKNOWN, "", null))
                }
                journey.onResult(it)
                callback.onLoadingComplete()
            }.onFailure { e ->
                callback.onLoadingError(service.toHciError(e))
            }
        }
    }
}
