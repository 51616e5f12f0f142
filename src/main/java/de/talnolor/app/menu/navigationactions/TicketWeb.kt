/*
 * Defines the webview_ticket_shop entry, sharing the tickets title and icon; each createScreen
 * call returns a new ticket tabs fragment.
 */
package de.talnolor.app.menu.navigationactions

import androidx.fragment.app.FragmentActivity
import de.talnolor.android.R
import app.core.BaseScreenFragment
import app.core.TicketTabsFragment

object TicketWeb :
    DefaultStackNavigationAction("webview_ticket_shop", R.string.haf_nav_title_tickets, R.drawable.haf_menu_tickets) {

    override fun createScreen(activity: FragmentActivity): BaseScreenFragment {
        return TicketTabsFragment()
    }
}
