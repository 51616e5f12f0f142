@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.core

import de.talnolor.ticketing.Ticket

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

/**
 * Lists the valid tickets before the expired ones. Unless the storage is remote, valid tickets are
 * sorted by ascending and expired tickets by descending start of validity.
 */
class SortedTicketsLambda(
    private val viewModel: TicketListViewModel,
    continuation: Continuation<in SortedTicketsLambda>?,
) : SuspendLambda(2, continuation as Continuation<Any?>?), Function2<Any?, Any?, Any?> {

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        result.getOrThrow()
        val iterable = TicketListViewModel.getStorage(viewModel).allTickets
        var expired: List<Ticket> = iterable.filter { it.isExpired }
        // minus drops every ticket equal to an expired one. Expired A(from 1), valid B(5), valid
        // C(2), expired D(3): the local order is C, B, D, A.
        var valid: List<Ticket> = TicketListViewModel.getStorage(viewModel).allTickets - expired
        // Remote storage keeps its own order within each group: B, C, A, D.
        if (!TicketListViewModel.isRemoteStorage(viewModel)) {
            expired = expired.sortedByDescending { it.validFrom }
            // The sort is stable, so tickets with the same validFrom keep their storage order.
            valid = valid.sortedBy { it.validFrom }
        }
        return valid + expired
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        // Runs a new instance synchronously with a Unit result.
        return (create(p1, p2 as Continuation<*>) as SortedTicketsLambda).invokeSuspend(Result.success(Unit))
    }

    public override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return SortedTicketsLambda(viewModel, completion as Continuation<in SortedTicketsLambda>) as Continuation<Unit>
    }
}
