/*
 * Rebuilds stored tickets from pending entitlement metadata by merging each item with the stored
 * ticket that has the same id. It then starts a fetch for each ticket that has a load URL and is
 * not yet loaded.
 */
package app.core

import de.talnolor.ticketing.Ticket
import de.talnolor.ticketing.web.TicketStorage

class TicketSyncJob(
    private val repository: TicketRepository,
    private val pendingItems: MobileEntitlementMetaDataCollection,
) {
    suspend fun sync() {
        val existing   = repository.ticketStorage.getTickets()
        // Null metadata gives an empty list, which is still passed to replaceAll.
        val pendingItems = pendingItems.metaData?.map { newItem ->
            val curItem = existing.firstOrNull { it.id == newItem.id }
            repository.mapTicket(newItem, curItem)
        } ?: emptyList()

        repository.ticketStorage.replaceAll(pendingItems)

        val needLoading = pendingItems.filter {
            it.loadURL != null && it.status != Ticket.State.LOADED
        }
        for (ticket in needLoading) {
            // The ticket is saved as LOADING before the fetch starts, and the callback saves it
            // again.
            ticket.status = Ticket.State.LOADING
            repository.ticketStorage.update(ticket)
            ModuleInitializer.fetchTicket(repository.context, ticket) {
                TicketStorage.getInstance().update(ticket)
            }
        }
    }
}
