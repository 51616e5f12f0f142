/*
 * Drives a loading pipeline in which each public action replaces the single `state` value with a
 * RequestState whose suspend block yields a LoadState2. errorFlow collects `state` with
 * transformLatest, so a newer state cancels the older state's pending work and only the newest
 * outcome is emitted. The current request parameters live separately in _connectionFlow.
 * setConnection sets them, and a successful loadTrip overwrites them. Most other actions return
 * early unless the current state already holds a connection.
 */
package app.core

import de.talnolor.data.TalnolorDataTypes.ConnectionSortType
import de.talnolor.utils.concurrency.ControlledRunner
import de.talnolor.utils.livedata.Event
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.transformLatest

open class ConnectionRequestViewModel(var dataSource: RequestSource, val requestVariant: String? = null, private val defaultDispatcher: CoroutineDispatcher = Dispatchers.Default) :
    ConnectionSource {
    override fun getConnections(): RequestFilter<ConnectionRequestParams>? = null
    private val state = MutableStateFlow<RequestState>(EmptyState)
    private val _connectionFlow = MutableStateFlow<ConnectionRequestParams?>(null)

    val requestParamsStateFlow = _connectionFlow

    final override fun getConnectionsFlow(): Flow<ConnectionRequestParams?> = requestParamsStateFlow
    /**
     * Each collector of errorFlow calls collectResult on the current state, which reuses its
     * stored result when one is already set.
     */
    private val errorFlow: Flow<LoadState2> = state.transformLatest { it.collectResult(this) }

    final override fun getErrors(): Flow<LoadState2> = errorFlow

    override fun refresh() {
        // Both a completed result and stored params are required. The old connection is passed as
        // holder, so a failed refresh still shows it.
        val result = state.value.result ?: return
        val connectionParams = requestParamsStateFlow.value ?: return
        state.value = DataSourceRequestState(dataSource, result.connection) {
            requestConnection(it, connectionParams)
        }
    }

    final override fun clear() {
        requestParamsStateFlow.value = null
        state.value = EmptyState
    }

    final override fun load() {
        // `!= true` also rejects a null connection. The next line repeats the lookup only to
        // obtain a non-null value.
        if (state.value.connection?.isAvailable != true) return
        val connectionHolder = state.value.connection ?: return
        state.value = DataSourceRequestState(dataSource, connectionHolder) { it.refreshTrip(connectionHolder) }
    }

    open class RequestState(
        val connectionHolder: ResultItem? = null,
        var result: LoadState2? = null,
        private val block: suspend () -> LoadState2 = { result ?: LoadState2() }
    ) {
        val connection get() = result?.connection

        private val runner = ControlledRunner<LoadState2>()

        // When result is null, two values are emitted: first a loading value carrying
        // connectionHolder, then the block's outcome.
        suspend fun collectResult(collector: FlowCollector<LoadState2>) {
            collector.emit(result ?: run {
                // Emit loading state only if no initial result data has been set.
                collector.emit(LoadState2(loading = true, connection = connectionHolder))
                runner.joinPreviousOrRun {
                    // Storing the outcome makes a later collection of this same state emit it
                    // directly without running block again.
                    block().also {
                        result = it
                    }
                }
            })
        }
    }

    /**
     * A preset result means collecting EmptyState emits one empty LoadState2 and no loading value.
     */
    object EmptyState : RequestState(result = LoadState2())

    /**
     * On success the returned item becomes the connection. On failure connectionHolder is kept and
     * the error is wrapped in an Event. Both cases are marked COMPLETE.
     */
    class DataSourceRequestState(
        dataSource: RequestSource,
        connectionHolder: ResultItem? = null,
        block: suspend (RequestSource) -> Result<ResultItem?>
    ) :
        RequestState(connectionHolder, block = { block(dataSource).toLoadState(connectionHolder) })

    final override fun reset() {
        val connection = state.value.connection
        if (connection?.isSubscribed != true) return
        val connectionHolder = state.value.connection ?: return
        state.value = DataSourceRequestState(dataSource, connectionHolder) { ConnectionRequestRunner(connectionHolder)(it) }
    }

    final override fun setSortType(sortType: ConnectionSortType) {
        // While a state's block is still running its result is null, so this and the other
        // holder-based actions are ignored until it finishes.
        val connectionHolder = state.value.connection ?: return
        // The block runs on defaultDispatcher. If setSortType returns null, the resulting
        // connection is null and later holder-based actions return early until setConnection.
        state.value = ConnectionRequestState(connectionHolder, defaultDispatcher) { it?.setSortType(sortType) }
    }

    final override fun setFilter(connection: Connection) {
        val connectionHolder = state.value.connection ?: return
        state.value = ConnectionHolderUpdater(connection).invoke(connectionHolder)
    }

    final override fun setConnection(requestParams: ConnectionRequestParams) {
        // Work on a copy so the caller's parameters keep their own variant
        val params = if (requestParams.requestVariant != requestVariant)
            ConnectionRequestParams(requestParams).apply { setRequestVariant(requestVariant) }
        else requestParams
        // Requests matching the current parameters under this comparison do not restart loading.
        if (params.equals(requestParamsStateFlow.value, 128)) return
        // Params are published before loading starts. No holder is passed, so a failure leaves the
        // connection null.
        updateQueryRequest(params)
        state.value = DataSourceRequestState(dataSource) {
            requestConnection(it, params)
        }
    }

    private fun updateQueryRequest(requestParams: ConnectionRequestParams?) {
        _connectionFlow.value = requestParams
    }

    suspend fun requestConnection(dataSource: RequestSource, connectionParams: ConnectionRequestParams):
            Result<ResultItem?> {
        val result =
            dataSource.loadTrip(connectionParams)
        // Parameters returned by a successful load replace the published ones, so
        // getConnectionsFlow reflects what the source actually used.
        result.getOrNull()?.requestParams?.let {
            _connectionFlow.value = it
        }
        return result
    }

    /**
     * Builds a holder-to-state function shared by setFilter and verifyConnection.
     */
    @Suppress("NOTHING_TO_INLINE")
    private inline fun ConnectionHolderUpdater(connection: Connection) =
        { holder: ResultItem -> ConnectionRequestState(holder, defaultDispatcher) { it?.addFilter(connection) } }

    class ConnectionRequestState(
        connectionHolder: ResultItem,
        dispatcher: CoroutineDispatcher,
        block: suspend (ResultItem?) -> ResultItem?
    ) : RequestState(
        connectionHolder,
        block = {
            withContext(dispatcher) {
                LoadState2(connection = block(connectionHolder), state = LoadState2.CompletionState.COMPLETE)
            }
        })

    /**
     * The search result is returned unchanged. On success, and only if a connection exists, it is
     * also added as a filter through a new state.
     */
    suspend fun verifyConnection(connection: Connection): Result<Connection> =
        dataSource.searchConnections(connection, null, null).also {
            it.getOrNull()?.let { c ->
                val currentRequestState = state.value
                val connectionHolder = currentRequestState.connection ?: return@let
                state.value = ConnectionHolderUpdater(c).invoke(connectionHolder)
            }
        }
}

/**
 * For example, a failed refresh with holder H yields connection H, a non-null error Event and
 * state COMPLETE.
 */
private fun Result<ResultItem?>.toLoadState(connectionHolder: ResultItem? = null) = fold(
    { LoadState2(connection = it, state = LoadState2.CompletionState.COMPLETE) },
    { LoadState2(connection = connectionHolder, error = Event(it), state = LoadState2.CompletionState.COMPLETE) }
)
