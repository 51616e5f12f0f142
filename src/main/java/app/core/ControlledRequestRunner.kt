/*
 * Runs one request through the controller's runner, which cancels any previous request before
 * starting this one, and reports each stage to the listener through notify. The listener gets
 * onStart first. It then gets onComplete after currentResult is set, or onError with the converted
 * failure. A CancellationException leads to onCancel instead.
 */
package app.core

import de.talnolor.utils.toRequestError
import java.util.concurrent.CancellationException

class ControlledRequestRunner(
    service: ConnectionSearchController,
    listener: RefreshRequest,
    block: suspend (RequestSource) -> Result<ResultItem>
) {
    private val service = service
    private val listener = listener
    private val block = block

    public suspend fun run() {
        try {
            ConnectionSearchController.notify(service, listener) { onStart() }
            val result = ConnectionSearchController.getRunner(service).cancelPreviousThenRun {
                block(ConnectionSearchController.getRequestSource(service))
            }
            val error = result.exceptionOrNull()
            if (error == null) {
                val value = result.getOrThrow()
                ConnectionSearchController.notify(service, listener) {
                    // currentResult is set before onComplete so the listener can read the new
                    // value inside that callback.
                    service.currentResult = value
                    onComplete()
                }
            } else {
                ConnectionSearchController.notify(service, listener) { onError(error.toRequestError()) }
            }
        } catch (e1: CancellationException) {
            ConnectionSearchController.notify(service, listener) { onCancel() }
        }
    }
}
