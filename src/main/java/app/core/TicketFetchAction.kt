/*
 * Wraps a ticket fetch as a no-argument function. Each call fetches again and hands onFinished to
 * the fetcher.
 */
package app.core

import android.content.Context
import de.talnolor.ticketing.Ticket
import de.talnolor.ticketing.TicketFetcher

class TicketFetchAction(
    val fetcher: TicketFetcher,
    val context: Context,
    val ticket: Ticket,
    val onFinished: () -> Unit
) : Function0<Unit> {

    override fun invoke() {
        fetcher.fetch(context, ticket, onFinished)
    }
}
