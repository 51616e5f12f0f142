package app.core

import android.app.Activity
import android.content.Context
import de.talnolor.android.R
import de.talnolor.ticketing.Ticket
import de.talnolor.ticketing.TicketFetcher
import de.talnolor.utils.async
import de.talnolor.utils.tryGetClass
import de.talnolor.utils.tryGetValue

/**
 * loadFetchers must run before fetchTicket or showTicket, because reading fetchers before then
 * throws.
 */
object ModuleInitializer {

    /**
     * The registered ticket fetchers.
     */
    lateinit var fetchers: List<TicketFetcher>

    /**
     * Loads all ticket fetchers registered in the string resources.
     */
    @JvmStatic
    fun loadFetchers(context: Context) {
        // Each string resource with this prefix names a class. Classes that fail to load or do not
        // directly implement TicketFetcher are skipped, and the rest need a no-arg constructor.
        // Field order is unspecified, and it decides which fetcher firstOrNull picks.
        fetchers = R.string::class.java.fields
            .filter { it.name.startsWith("haf_class_name_ticket_fetcher_") }
            .map { (it.tryGetValue(null) ?: 0) as Int }
            .map { context.getString(it) }
            .map { it.tryGetClass() }
            .filter { it?.interfaces?.any { type -> type.name == TicketFetcher::class.java.name } ?: false }
            .map { it!!.newInstance() as TicketFetcher }
    }

    /**
     * Fetches a ticket.
     *
     * @param context        The [Context] used to load the ticket.
     * @param ticket         The ticket to be fetched.
     * @param onTicketLoaded An action executed when the ticket is loaded.
     */
    @JvmStatic
    fun fetchTicket(context: Context, ticket: Ticket, onTicketLoaded: () -> Unit) {
        // When no fetcher can fetch the ticket, nothing runs and onTicketLoaded is never called.
        fetchers.firstOrNull { it.canFetch(ticket) }?.let {
            async(TicketFetchAction(it, context, ticket, onTicketLoaded))
        }
    }

    /**
     * Shows a ticket.
     *
     * @param activity The [Activity] used to show the ticket.
     * @param ticket   The ticket to be shown.
     * @return A boolean indicating whether a fetcher supports the ticket and it was shown.
     */
    @JvmStatic
    fun showTicket(activity: Activity, ticket: Ticket): Boolean =
        fetchers.firstOrNull { it.canFetch(ticket) }
            ?.also { it.showTicket(activity, ticket) } != null
}
