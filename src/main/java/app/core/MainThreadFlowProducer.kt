/*
 * Adapts a callback action into a Flow of Booleans and starts the action on the main dispatcher.
 */
package app.core

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.withContext

class MainThreadFlowProducer(
    private val callback: ActionCallback3,
    private val resultMap: PermissionCheckResultMap
) {

    fun produce(): Flow<Boolean> {
        return callbackFlow {
            withContext<Unit>(Dispatchers.Main) {
                callback.onAction(resultMap) { value ->
                    trySend(value)
                }
            }
            // Keeps the flow open for later callback values until the collector cancels, which
            // callbackFlow requires.
            awaitClose()
        }
    }
}
