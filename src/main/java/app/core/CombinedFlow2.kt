package app.core

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine

/**
 * Every call to collect starts its own combine, so each collector subscribes to all flows in the
 * array again.
 */
class CombinedFlow2(
    val flows: Array<Flow<ConnectionRepository.RequestResult<List<Connection>>>>,
    val transform: ConnectionRepository,
) : Flow<LoadState2> {
    override suspend fun collect(collector: FlowCollector<LoadState2>) {
        // Waits for a value from every flow and emits the combined result on each change
        combine(*flows) { results ->
            ConnectionRepository.fetchAll(transform, results)
        }.collect(collector)
    }
}
