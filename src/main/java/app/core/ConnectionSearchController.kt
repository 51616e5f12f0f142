/*
 * Runs connection searches and trip reloads on background coroutines and reports each stage to a
 * RefreshHub.RefreshRequest on the main thread. The stages are refresh() first, then refreshWith
 * or refreshAll on success, onError on failure, or onCancel when the coroutine is cancelled.
 * search, searchWithParams and refresh all go through the one runner, and cancel() cancels through
 * that same runner.
 */
package app.core

import de.talnolor.utils.concurrency.ControlledRunner
import de.talnolor.utils.toRequestError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.cancellation.CancellationException

class ConnectionSearchController(
    var dataSource: RequestSource,
    private val request: ConnectionRequestParams?,
) : RefreshHub(), ListenerBroadcaster.StatusCallback {

    /**
     * Shared by launchSearch and refresh, so it is typed Result<Any?>: a search yields a
     * Connection and a reload yields a ResultItem?, and each is cast back where it is used.
     */
    private val runner = ControlledRunner<Result<Any?>>()

    fun search(connection: Connection) {
        launchSearch(connection, null, null)
    }

    fun searchWithParams(connection: Connection, params: CalendarTime?) {
        launchSearch(connection, params, null)
    }

    /**
     * A null params or floor is handed on unchanged to searchConnections; search and
     * searchWithParams are shortcuts that pass nulls.
     */
    fun launchSearch(connection: Connection, params: CalendarTime?, floor: Floor?) {
        GlobalScope.launch {
            // A new request object is made for each launch, so the callbacks of overlapping
            // searches go to separate objects.
            val single = SingleRefreshRequest(this@ConnectionSearchController)
            try {
                notifyOnMain(single) { o: RefreshHub.RefreshRequest -> o.refresh() }
                val runnerResult = runner.cancelPreviousThenRun {
                    dataSource.searchConnections(connection, params, floor)
                }
                // A null exception marks success; any failure is converted with toRequestError
                // before it reaches onError.
                runnerResult.exceptionOrNull().let {
                    if (it == null) {
                        val value = runnerResult.getOrNull()
                        notifyOnMain(single) { o: RefreshHub.RefreshRequest ->
                            val conn = value as Connection
                            // If no connection is stored yet, filtered is null, so the stored
                            // value stays null and refreshWith receives (null, conn).
                            val filtered = this@ConnectionSearchController.connection?.addFilter(conn)
                            // The previous request is kept if no filtered one could be built
                            if (filtered != null) {
                                this@ConnectionSearchController.connection = filtered
                            }
                            o.refreshWith(filtered, conn)
                        }
                    } else {
                        notifyOnMain(single) { o: RefreshHub.RefreshRequest -> o.onError(it.toRequestError()) }
                    }
                }
            } catch (e: CancellationException) {
                // Reached when the runner's job is cancelled, for example through cancel(); other
                // exceptions are not caught here.
                notifyOnMain(single) { o: RefreshHub.RefreshRequest -> o.onCancel() }
            }
        }
    }

    fun cancel() {
        runner.cancel()
    }

    /** The cache mode applies to the data source's next request. */
    override fun onStatus(mStatus: ListenerBroadcaster.CacheMode, info: String) {
        dataSource.onStatus(mStatus, info)
    }

    fun refresh() {
        // Throws IllegalStateException on the caller's thread, before any coroutine starts, when
        // the controller was built without request params.
        val lastRequest = checkNotNull(request)
        val refreshRequest = RefreshRequest(ResultController.Action.SEARCH)
        // Written as an extension lambda so that it runs with dataSource as receiver, read at the
        // moment the runner invokes it.
        val reload: suspend RequestSource.() -> Result<Any?> = { loadTrip(lastRequest) }
        GlobalScope.launch {
            try {
                notifyOnMain(refreshRequest) { o: RefreshHub.RefreshRequest -> o.refresh() }
                val runnerResult = runner.cancelPreviousThenRun {
                    dataSource.reload()
                }
                runnerResult.exceptionOrNull().let {
                    if (it == null) {
                        val value = runnerResult.getOrNull()
                        notifyOnMain(refreshRequest) { o: RefreshHub.RefreshRequest ->
                            this@ConnectionSearchController.connection = value as ResultItem?
                            o.refreshAll()
                        }
                    } else {
                        notifyOnMain(refreshRequest) { o: RefreshHub.RefreshRequest -> o.onError(it.toRequestError()) }
                    }
                }
            } catch (e: CancellationException) {
                notifyOnMain(refreshRequest) { o: RefreshHub.RefreshRequest -> o.onCancel() }
            }
        }
    }

    /**
     * withContext suspends the background coroutine until the callback has finished on the main
     * thread, so notifications arrive in the order they are issued.
     */
    private suspend fun notifyOnMain(refreshRequest: RefreshHub.RefreshRequest, callbackAction: (RefreshHub.RefreshRequest) -> Unit) {
        withContext(Dispatchers.Main) {
            callbackAction.invoke(refreshRequest)
        }
    }
}
