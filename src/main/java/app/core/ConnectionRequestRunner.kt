/*
 * Keeps one ResultItem and asks a given RequestSource to reload it.
 */
package app.core

class ConnectionRequestRunner(private val request: ResultItem) {
    suspend operator fun invoke(receiver: RequestSource) =
            receiver.reloadTrip(request)
}
