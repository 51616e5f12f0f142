/*
 * Merges several per-request connection sources into one ConnectionSource. Refresh, clear, load,
 * reset and setConnection go to the sources whose requestVariant is listed in
 * groupConfiguration.requestIds, in that list's order, while setFilter reaches every source. Load
 * states from all sources are tagged with their variant and combined. Each time any state or the
 * sort type changes, they are handed to ConnectionStateCollector on defaultDispatcher. The params
 * flow reports the first non-null source params with the variant cleared.
 */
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

class ConnectionRepository(
    internal val groupConfiguration: ConnectionGroupConfiguration,
    private val singleRepositories: List<ConnectionRequestViewModel>,
    initialSortType: ConnectionSortType,
    private val defaultDispatcher: CoroutineDispatcher = Dispatchers.Default
) : ConnectionSource {

    override fun getErrors(): Flow<LoadState2> = mergedStates

    data class RequestResult(
        val requestId: String?,
        val result: LoadState2
    )

    /**
     * Each state is tagged with its requestVariant so the collector can match it by id, whatever
     * order singleRepositories has.
     */
    private val singleConnectionStates: List<Flow<RequestResult>> = singleRepositories.map { repository ->
        repository.getErrors().map { RequestResult(repository.requestVariant, it) }
    }

    override fun getConnectionsFlow(): Flow<ConnectionRequestParams?> =
        combine(singleRepositories.map { it.requestParamsStateFlow }) {
            firstRequestParams(it.toList())
        }

    override fun getConnections(): RequestFilter<ConnectionRequestParams>? = null

    /**
     * Declared before mergedStates because property initializers run top to bottom, and
     * mergedStates reads it while being built.
     */
    internal val sortTypeState = MutableStateFlow(initialSortType)

    /**
     * Emits only once every source has emitted at least one state, as combine requires. The sort
     * value itself is discarded, so a sort change just starts a fresh collection pass over the
     * latest results.
     */
    private val mergedStates: Flow<LoadState2> =
        combine(singleConnectionStates) { it }.combine(sortTypeState) { results, _ ->
            withContext(defaultDispatcher) { ConnectionStateCollector(results, this@ConnectionRepository).collect() }
        }

    /**
     * Ids with no matching source are skipped, and when several sources share a variant only the
     * first in singleRepositories is used.
     */
    private fun forAllRequestIds(block: (ConnectionSource, String?) -> Unit) {
        groupConfiguration.requestIds.forEach { requestId ->
            singleRepositories.find { it.requestVariant == requestId }?.let { block(it, requestId) }
        }
    }

    /**
     * Example: [null, A, B] yields a new params built from A with requestVariant null, while an
     * empty or all-null list yields null.
     */
    internal fun firstRequestParams(requests: List<ConnectionRequestParams?>): ConnectionRequestParams? =
        requests.filterNotNull().firstOrNull()?.let {
            ConnectionRequestParams(it).apply { requestVariant = null }
        }

    private fun withRequestVariant(
        base: ConnectionRequestParams,
        requestVariant: String?
    ): ConnectionRequestParams = ConnectionRequestParams(base).apply {
        this.requestVariant = requestVariant
    }

    internal fun logRequests(requests: Array<RequestResult>) {
        // the statistics and the group id are evaluated but not reported anywhere
        val statistics = requests.joinToString(" ") { result ->
            "req ${result.requestId}: ${result.result.error?.let { "error $it" } ?: result.result.connection?.filterCount.toString()}"
        }
        groupConfiguration.id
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

    override fun setConnection(requestParams: ConnectionRequestParams) {
        // Each target gets its own params object carrying its id, so ids "a" and "b" produce two
        // objects with variants "a" and "b".
        forAllRequestIds { source, requestVariant ->
            source.setConnection(withRequestVariant(requestParams, requestVariant))
        }
    }

    /**
     * Unlike the calls above, this ignores requestIds and reaches every source.
     */
    override fun setFilter(connection: Connection) {
        singleRepositories.forEach { it.setFilter(connection) }
    }

    override fun setSortType(sortType: ConnectionSortType) {
        sortTypeState.value = sortType
    }

}
