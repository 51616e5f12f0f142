/*
 * Runs a connection request through the view model's request runner, setting the loading flag
 * around it and publishing either the resulting connection or its error as a one-shot event.
 */
package app.core

import androidx.lifecycle.MutableLiveData
import de.talnolor.utils.livedata.setEvent

internal object ConnectionLoadLambda {
    suspend fun load(
        vm: ConnectionViewModel2,
        loadingFlag: MutableLiveData<Boolean>,
        request: suspend (RequestSource) -> Result<Connection>
    ) {
        ConnectionViewModel2.getRequestRunner(vm).cancelPreviousThenRun {
            loadingFlag.value = true
            val r = request(ConnectionViewModel2.getOnlineDataSource(vm))
            // A failed Result always holds an exception, so the non-null assertion below holds.
            if (r.isFailure) {
                ConnectionViewModel2.getErrorEvents(vm).setEvent(r.exceptionOrNull()!!)
            } else {
                val c = r.getOrThrow()
                ConnectionViewModel2.getConnectionEvents(vm).setEvent(c)
            }
            loadingFlag.value = false
        }
    }
}
