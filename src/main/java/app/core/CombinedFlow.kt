/*
 * Combines the latest values of several parameter flows and emits whatever
 * ConnectionRepository.firstRequestParams picks from that list together with the stored combiner.
 */
package app.core

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine

internal class CombinedFlow(private val flows: Array<Flow<ConnectionRequestParams?>>,
                           private val combiner: ConnectionRepository
): Flow<ConnectionRequestParams?> {
    override suspend fun collect(collector: FlowCollector<ConnectionRequestParams?>) {
        // combine emits nothing until every flow has emitted at least once, then re-evaluates on
        // each later emission.
        combine(*flows) { ConnectionRepository.firstRequestParams(combiner, it.toList()) }
                .collect(collector)
    }
}
