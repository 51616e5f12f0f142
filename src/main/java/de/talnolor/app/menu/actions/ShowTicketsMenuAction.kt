/*
 * Opens the user's valid tickets through an optional ticketing connector, using the activity
 * supplied by ActivityProvider. The connector is created once in the companion object and may be
 * null. When it is null, execute does nothing and addTicketsToMenu returns false.
 */
package de.talnolor.app.menu.actions

import android.app.Activity
import android.content.Context
import de.talnolor.android.R
import de.talnolor.ticketing.TicketEosConnector
import app.core.MenuAction
import app.core.TicketingHelper

class ShowTicketsMenuAction(private val provider: ActivityProvider) : MenuAction(R.string.haf_action_tickets) {

    interface ActivityProvider {
        val activity: Activity
    }

    override fun getItemId(): Int = R.id.tickets_menu_item

    override fun getTooltipKey(): String = provider.activity.getString(R.string.haf_tooltip_ticketbutton_key)

    override fun getPriority(): Int = 0

    init {
        setTitleResId(R.string.haf_action_tickets)
        setIconResId(R.drawable.haf_action_ticket_valid)
    }

    override fun execute() {
        connector?.apply {
            val tickets: List<String> = getValidTicketsList(provider.activity)
            // With exactly one valid ticket, that ticket is shown directly; zero tickets or
            // several tickets go to the tickets screen.
            if (tickets.size == 1) {
                showPurchasedTicket(provider.activity, tickets[0])
            } else {
                try {
                    showTicketsScreen(provider.activity, 5)
                } catch (e: Exception) {
                    e.printStackTrace()
                    showTicketListScreen(provider.activity, false)
                }
            }
        }
    }

    companion object {
        @JvmField
        val connector: TicketEosConnector? = TicketingHelper.createTicketingConnector(TicketEosConnector::class.java)

        /**
         * @return `true` if valid eos tickets exist
         */
        @JvmStatic
        fun addTicketsToMenu(context: Context): Boolean {
            // Queries the connector with the given context; an empty list, a null result or a null
            // connector all yield false.
            return connector?.getValidTicketsList(context)?.run { isNotEmpty() } ?: false
        }
    }
}
