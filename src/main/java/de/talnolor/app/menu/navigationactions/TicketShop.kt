/*
 * Opens the tickets screen of whichever ticketing system is supported instead of pushing a stack
 * screen. The system check with 2 runs before the check with 3, so only the first match acts.
 * Populate just runs the same action, so the populator path behaves like a menu tap.
 */
package de.talnolor.app.menu.navigationactions

import androidx.activity.ComponentActivity
import androidx.fragment.app.FragmentActivity
import de.talnolor.android.R
import de.talnolor.ticketing.TicketEosConnector
import app.core.AppConfig
import app.core.ScreenNavigator2
import app.core.NavigationTarget
import app.core.TaggedPopulator
import app.core.TariffPlugin
import app.core.TicketingHelper

/**
 * Offer access to the Tickets screen independent of the system
 */
object TicketShop :
    DefaultNavigationAction("ticket_shop", R.string.haf_nav_title_tickets, R.drawable.haf_menu_tickets), TaggedPopulator {
    override fun execute(activity: ComponentActivity, screenNavigation: NavigationTarget) {
        // Only one branch runs, and if neither system check passes, nothing happens.
        if (TicketingHelper.isSystemSupported(2)) {
            val tariffPlugin = TicketingHelper.createTicketingConnector(TariffPlugin::class.java)

            // If no plugin can be created, the action does nothing.
            if (tariffPlugin != null) {
                AppConfig.getInstance().getInt(1, "TICKETS_SHOW_SCREEN")
                tariffPlugin.openTicketsScreen()
            }
        } else if (TicketingHelper.isSystemSupported(3)) {
            val connector = TicketingHelper.createTicketingConnector(TicketEosConnector::class.java)

                // The safe call skips the screen when no connector is made; otherwise it passes
                // the activity and the TICKETS_SHOW_SCREEN config integer.
                connector?.showTicketsScreen(
                    activity,
                    AppConfig.getInstance().getInt(
                        1,
                        "TICKETS_SHOW_SCREEN")
                )
        }
    }

    /**
     * Passes the navigator on as the navigation target, which execute does not use.
     */
    override fun populate(activity: FragmentActivity,screenNavigation: ScreenNavigator2) {
        execute(activity,screenNavigation)
    }
}
