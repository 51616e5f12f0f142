package de.talnolor.ticketing

import android.app.Activity
import android.content.Context

/**
 * A class capable of downloading and displaying an external ticket to the user.
 */
interface TicketFetcher {

    /**
     * Returns if this downloader can fetch this ticket.
     */
    fun canFetch(ticket: Ticket): Boolean

    /**
     * Loads the ticket and calls the callback when the ticket is ready to be displayed.
     * No UI shall be modified from this method until the callback is issued.
     */
    fun fetch(context: Context, ticket: Ticket, onTicketLoaded: () -> Unit)

    /**
     * Displays the ticket previously loaded.
     */
    fun showTicket(activity: Activity, ticket: Ticket)
}
