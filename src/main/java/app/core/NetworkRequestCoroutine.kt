/*
 * Turns one request string into a cancellable suspend call. execute creates a controller from the
 * client's context and sends the request with the client's headers. It resumes with the response
 * or with the thrown RequestException2.
 */
package app.core

import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class NetworkRequestCoroutine(private val client: HciClient, private val request: String) {

    suspend fun execute(): Any? {

        return suspendCancellableCoroutine { continuation ->

            val controller = ControllerFactory.create(client.appContext)

            // Cancelling the coroutine also cancels the controller's request.
            continuation.invokeOnCancellation { controller.cancel() }

            try {
                val response = controller.sendWithHeaders(request, client.headers)
                continuation.resume(response)
            } catch (e: RequestException2) {
                // Does not resume once the continuation is no longer active, for example after
                // cancellation.
                if (continuation.isActive) {
                    continuation.resumeWithException(e)
                }
            }
        }
    }
}
