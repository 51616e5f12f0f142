package app.core

import de.talnolor.ticketing.Ticket
import de.talnolor.ticketing.web.TicketStorage

/**
 * Lists the valid tickets before the expired ones. Unless the storage is remote, valid tickets are
 * sorted by ascending and expired tickets by descending start of validity.
 */
class SortedTicketsLambda(
    private val viewModel: TicketListViewModel,
) : suspend () -> List<Ticket> {

    override suspend fun invoke(): List<Ticket> {
        val iterable = TicketStorage.getInstance().getTickets()
        var expired: List<Ticket> = iterable.filter { it.isExpired }
        // minus drops every ticket equal to an expired one. Expired A(from 1), valid B(5), valid
        // C(2), expired D(3): the local order is C, B, D, A.
        var valid: List<Ticket> = iterable - expired
        // Remote storage keeps its own order within each group: B, C, A, D.
        if (!viewModel.isRemoteStorageEnabled()) {
            expired = expired.sortedByDescending { it.validFrom }
            // The sort is stable, so tickets with the same validFrom keep their storage order.
            valid = valid.sortedBy { it.validFrom }
        }
        return valid + expired
    }
}
