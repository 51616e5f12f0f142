package app.core

import de.talnolor.data.TalnolorDataTypes.ConnectionSortType
import de.talnolor.data.request.connection.groups.ConnectionGroupConfiguration
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map

/**
 * Merges the per-variant view models named in groupConfiguration into one source, keeping the
 * order of groupConfiguration.requestIds.
 */
class ConnectionRepository(
    private val groupConfiguration: ConnectionGroupConfiguration,
    private val singleRepositories: List<ConnectionRequestViewModel>,
    initialSortType: ConnectionSortType,
    private val defaultDispatcher: CoroutineDispatcher = Dispatchers.Default
) : ConnectionSource {

    /**
     * Exposes the full merged state, connection list included, not just the errors.
     */
    override val errors: Flow<ConnectionState>
        get() = connections

    data class RequestResult(
        val requestId: String,
        val result: ConnectionState
    )

    /**
     * Each state is tagged with its requestVariant so fetchAll can match it by id, whatever order
     * singleRepositories has.
     */
    private val singleConnectionStates: List<Flow<RequestResult>> = singleRepositories.map { repository ->
        repository.errors.map { RequestResult(repository.requestVariant, it) }
    }

    override val connectionsFlow: Flow<ConnectionRequestParams?> =
        combine(singleRepositories.map { it.requestParamsState }) {
            // The first non-null params are returned with requestVariant cleared. This is null
            // while no repository has params.
            firstRequestParams(it.toList())
        }

    override val connectionRequests: RequestFilter<ConnectionRequestParams>
        get() = throw NullPointerException()

    private val sortTypeState = MutableStateFlow(initialSortType)

    /**
     * Re-runs on any single state change and on every sort change. combine emits nothing until
     * every single flow has emitted once.
     */
    private val connections: Flow<ConnectionState> =
        combine(singleConnectionStates) { fetchAll(it) }.combine(sortTypeState) { result, sortType ->
            loadConnections(result, sortType)
        }

    /**
     * Ids without a repository are skipped, and so are repositories whose variant is not
     * configured. With duplicate variants, only the first match is used.
     */
    private fun forAllRequestIds(block: (ConnectionSource, String) -> Unit) {
        groupConfiguration.requestIds.forEach { requestId ->
            singleRepositories.find { it.requestVariant == requestId }?.let { block(it, requestId) }
        }
    }

    private fun firstRequestParams(requests: List<ConnectionRequestParams?>): ConnectionRequestParams? =
        requests.filterNotNull().firstOrNull()?.let {
            ConnectionRequestParams(it).apply { requestVariant = null }
        }

    private fun withRequestVariant(
        base: ConnectionRequestParams,
        requestVariant: String
    ): ConnectionRequestParams = ConnectionRequestParams(base).apply {
        this.requestVariant = requestVariant
    }

    private fun logRequests(requests: Array<RequestResult>) {
        // the statistics and the group id are evaluated but not reported anywhere
        val statistics = requests.joinToString(" ") { result ->
            "req ${result.requestId}: ${result.result.error?.let { "error $it" } ?: result.result.connectionList?.size.toString()}"
        }
        groupConfiguration.id
    }

    private suspend fun fetchAll(results: Array<RequestResult>): ConnectionState =
        withContext(defaultDispatcher) {
            logRequests(results)

            // Orders results as in requestIds. Results with unconfigured ids are dropped, as are
            // ids that have no result yet.
            val allResults = groupConfiguration.requestIds.mapNotNull { requestId ->
                results.find { it.requestId == requestId }
            }

            // A null merge becomes a state holding one NoResultConnectionError.
            groupConfiguration.combine(allResults.map { it.result }, allResults.map { it.requestId })
                ?: ConnectionState(
                    errors = listOf(NoResultConnectionError(asGroup = groupConfiguration.asGroups))
                )
        }

    private suspend fun loadConnections(
        connectionState: ConnectionState,
        sortType: ConnectionSortType
    ): ConnectionState {
        // Without request params the state passes through unchanged.
        val baseRequestParams = connectionState.connection ?: return connectionState

        return withContext(defaultDispatcher) {
            ConnectionList.create(baseRequestParams, connectionState).apply {
                disableRequestVariants()
                setSortType(sortType)
            }.also { connectionList ->
                connectionState.connectionList?.let { previousList ->
                    connectionList.addRequestListener(previousList)
                    // The previous list is attached before startRequest, so it is in place when
                    // the request starts.
                    connectionList.addConnectionList(previousList)
                }
                connectionList.startRequest()
            }.getConnectionState(false)
        } ?: connectionState
    }

    override fun refresh() {
        forAllRequestIds { source, _ -> source.refresh() }
    }

    override fun clear() {
        forAllRequestIds { source, _ -> source.clear() }
    }

    override fun load() {
        forAllRequestIds { source, _ -> source.load() }
    }

    override fun reset() {
        forAllRequestIds { source, _ -> source.reset() }
    }

    /**
     * Each source gets the params tagged with its own variant.
     */
    override fun setConnection(requestParams: ConnectionRequestParams) {
        forAllRequestIds { source, requestVariant ->
            source.setConnection(withRequestVariant(requestParams, requestVariant))
        }
    }

    override fun setFilter(connection: Connection) {
        // Unlike the other calls, this reaches every repository, configured or not.
        singleRepositories.forEach { it.setFilter(connection) }
    }

    override fun setSortType(sortType: ConnectionSortType) {
        // Re-sorts the last merged state through loadConnections without calling the sources.
        sortTypeState.value = sortType
    }

}
