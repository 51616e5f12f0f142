/*
 * Loads locations from a LocationSource on a background coroutine. It reports the outcome to
 * registered LocationsCallback listeners on the main thread.
 */
package app.core

import de.talnolor.data.Location
import de.talnolor.utils.concurrency.ControlledRunner
import de.talnolor.utils.toRequestError
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LocationsRepositoryLoader(private val repository: LocationSource, vararg requestParams: JourneyRequest
) : ListenerBroadcaster<LocationsCallback>(), ListenerBroadcaster.StatusCallback {

    private val requestParams = requestParams
    private val runner: ControlledRunner<Result<List<Location>>> = ControlledRunner()

    /**
     * Both arguments are ignored; the repository always gets LOAD with a fixed file name.
     */
    override fun onStatus(mode: ListenerBroadcaster.CacheMode?, filename: String?) {
            repository.onStatus(ListenerBroadcaster.CacheMode.LOAD, "history_default_locations.json")
    }

    /** Cancels the running load; its listeners get onCancel. */
    fun cancel() = runner.cancel()

    fun loadLocations() {
        // GlobalScope is not tied to any lifecycle; only cancel() stops the request.
        GlobalScope.launch {
            // Each load gets its own dispatcher, which forwards results to the listeners.
            val dispatcher = LocationsDispatcher()
            try {
                // The request runs through the shared runner, which is what cancel() acts on. A
                // CancellationException from it is reported as onCancel, not as onError.
                val result = runner.cancelPreviousThenRun {
                    repository.requestLocations( *requestParams)
                }
                val error = result.exceptionOrNull()
                if (error == null) {
                    // This cannot throw, because error was checked to be null.
                    val loads = result.getOrThrow()
                    withContext(Dispatchers.Main) {
                        // On success, onLocations comes before onFinished. On failure, only
                        // onError is sent.
                        dispatcher.onLocations(loads)
                        dispatcher.onFinished()
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        dispatcher.onError(error.toRequestError())
                    }
                }
            } catch (e: CancellationException) {
                withContext(Dispatchers.Main) {
                    dispatcher.onCancel()
                }
            }
        }
    }

    inner class LocationsDispatcher : ForwardingListener(), LocationsCallback {

        override fun onLocations(locations: List<Location>) {
            // Each listener is cast to LocationsCallback; a listener of any other type throws
            // ClassCastException.
            for (listener in listeners) {
                (listener as LocationsCallback).onLocations(locations)
            }
        }
    }
}
