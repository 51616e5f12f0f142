/*
 * Maps each connection state from a source flow into a connection request tagged with the view
 * model's request variant, read at the moment each state is emitted.
 */
package app.core

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class TitledFlow(
    private val source: Flow<ConnectionState>,
    private val titleProvider: ConnectionRequestViewModel
) : Flow<ConnectionRepository.ConnectionRequest> {

    private class TitledCollector(
        private val collector: FlowCollector<ConnectionRepository.ConnectionRequest>,
        private val titleProvider: ConnectionRequestViewModel
    ) : FlowCollector<ConnectionState> {

        override suspend fun emit(value: ConnectionState) {
            // A null request variant throws here, which ends the collection.
            collector.emit(ConnectionRepository.ConnectionRequest(titleProvider.requestVariant!!, value))
        }
    }

    /**
     * Each call starts a fresh collection of the source flow.
     */
    override suspend fun collect(collector: FlowCollector<ConnectionRepository.ConnectionRequest>) {
        source.collect(TitledCollector(collector, titleProvider))
    }
}
