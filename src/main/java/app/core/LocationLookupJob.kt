/*
 * Runs one pauseSubscription call and reports its start and outcome to the listener.
 */
package app.core

class LocationLookupJob(
    private val listener: TaskCallbacks,
    private val lookup: ResponseHolder,
    private val useCache: Boolean,
    private val query: String
) {

    suspend fun run() {
        listener.onStart()
        // Only an Error result shows a message; every other result shows progress.
        when (val result = lookup.pauseSubscription(useCache, query)) {
            is ResponseHolder.Result.Error -> listener.showMessage(result.message.get(lookup.context))
            else -> listener.showProgress()
        }
    }
}
