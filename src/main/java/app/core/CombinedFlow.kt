package app.core

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine

internal class CombinedFlow(private val flows: Array<Flow<Connection2?>>,
                           private val combiner: ConnectionRepository
): Flow<Connection2?> {
    /**
     * Each emission passes the latest value of every flow, in array order, to firstRequestParams.
     */
    override suspend fun collect(collector: FlowCollector<Connection2?>) {
        val flows = flows
        combine(*flows) { ConnectionRepository.firstRequestParams(combiner, it.toList()) }
                .collect(collector)
    }
}
