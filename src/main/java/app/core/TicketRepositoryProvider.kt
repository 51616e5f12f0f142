/*
 * Supplier that builds a new TicketRepository from the bridge's activity on every call.
 */
package app.core

internal class TicketRepositoryProvider(private val bridge: WebTicketBridge) : () -> TicketRepository {
    override fun invoke(): TicketRepository = TicketRepository(bridge.activity)
}
