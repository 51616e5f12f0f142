package app.core

import android.widget.TextView
import de.talnolor.utils.setVisible

internal class TicketListObserver(
    private val adapter: TicketAdapter,
    private val emptyView: TextView,
) : Function1<Any?, Unit> {
    override fun invoke(tickets: Any?) {
        // A null value throws NullPointerException; a value that is not a List throws
        // ClassCastException.
        val list = (tickets as List<*>?)!!
        adapter.tickets = list
        adapter.notifyDataSetChanged()
        emptyView.setVisible(list.isEmpty())
    }
}
