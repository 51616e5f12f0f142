/*
 * Pushes each observed ticket list into the adapter, redraws the whole list, and shows the
 * empty-state text only when the list is empty.
 */
package app.core

import android.widget.TextView
import de.talnolor.ticketing.Ticket
import de.talnolor.utils.setVisible

internal class TicketListObserver(
    private val adapter: TicketAdapter,
    private val emptyView: TextView,
) : Function1<Any?, Unit> {
    override fun invoke(tickets: Any?) {
        @Suppress("UNCHECKED_CAST")
        val list = (tickets as List<Ticket>?)!!
        adapter.tickets = list
        adapter.notifyDataSetChanged()
        emptyView.setVisible(list.isEmpty())
    }
}
