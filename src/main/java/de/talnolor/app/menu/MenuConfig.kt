/*
 * Declares the app's menus as extensions on NavigationMenuBuilder. Each call to action appends one
 * entry, and entries keep the order of the calls. The optional block overrides settings for that
 * entry only, such as its icon or title. The bottom bar and the home shortcuts list the same three
 * actions, and only the bottom bar sets icons for them. The side drawer lists the full set, split
 * into two groups by a divider.
 */
package de.talnolor.app.menu

import de.talnolor.android.R
import de.talnolor.app.menu.navigationactions.ConnectionSearch
import de.talnolor.app.menu.navigationactions.Home
import de.talnolor.app.menu.navigationactions.UpdateManager
import de.talnolor.app.menu.navigationactions.Tutorial
import de.talnolor.app.menu.navigationactions.Push
import de.talnolor.app.menu.navigationactions.Privacy
import de.talnolor.app.menu.navigationactions.OpenIdLogin
import de.talnolor.app.menu.navigationactions.OnTime
import de.talnolor.app.menu.navigationactions.News
import de.talnolor.app.menu.navigationactions.NetworkMaps
import de.talnolor.app.menu.navigationactions.More
import de.talnolor.app.menu.navigationactions.MSPSupport
import de.talnolor.app.menu.navigationactions.Logout
import de.talnolor.app.menu.navigationactions.Login
import de.talnolor.app.menu.navigationactions.LiveMap
import de.talnolor.app.menu.navigationactions.Info
import de.talnolor.app.menu.navigationactions.Favorites
import de.talnolor.app.menu.navigationactions.SavedConnections
import de.talnolor.app.menu.navigationactions.EmergencyContacts
import de.talnolor.app.menu.navigationactions.Faq
import de.talnolor.app.menu.navigationactions.Events
import de.talnolor.app.menu.navigationactions.TrmContent
import de.talnolor.app.menu.navigationactions.DepartureQR
import de.talnolor.app.menu.navigationactions.MobilityMap
import de.talnolor.app.menu.navigationactions.Settings
import de.talnolor.app.menu.navigationactions.StationTable
import de.talnolor.app.menu.navigationactions.TrafficNews
import de.talnolor.app.menu.navigationactions.VaoExitActivity
import de.talnolor.app.menu.navigationactions.TariffSearch
import de.talnolor.app.menu.navigationactions.TicketShop
import de.talnolor.app.menu.navigationactions.TicketWeb

/**
 * Only the icon is set here; BottomNavigationBuilder fills in the background and text color
 * wherever they are left at 0.
 */
fun NavigationMenuBuilder.bottomNavigation() {
    action(ConnectionSearch) {
        icon = R.drawable.haf_bottom_navigation_planner
    }
    action(StationTable) {
        icon = R.drawable.haf_bottom_navigation_timetable
    }
    action(Settings) {
        icon = R.drawable.haf_bottom_navigation_setting
    }
}

/**
 * The same three actions as the bottom bar, without any overrides.
 */
fun NavigationMenuBuilder.homeModuleShortcuts() {
    action(ConnectionSearch)
    action(StationTable)
    action(Settings)
}

/**
 * Call order is display order, so moving a line here moves that entry in the drawer.
 */
fun NavigationMenuBuilder.sideDrawer() {
    action(Home)
    action(VaoExitActivity)
    action(ConnectionSearch)
    action(StationTable)
    action(MobilityMap) {
        icon = R.drawable.haf_menu_map
    }
    // Both the icon and the title are replaced for this entry only.
    action(TrafficNews) {
        icon = R.drawable.haf_menu_traffic
        title = R.string.haf_nav_title_trafficnews
    }
    action(Favorites)
    action(SavedConnections)
    action(EmergencyContacts)
    action(Push)
    action(News)
    action(Events)
    action(TrmContent)
    action(NetworkMaps)
    action(LiveMap)
    action(OnTime)
    action(DepartureQR)
    action(TariffSearch)
    action(TicketShop)
    action(TicketWeb)
    // The divider is added as an item that is not an action, so code that keeps only ActionBuilder
    // items, such as BottomNavigationBuilder, skips it.
    divider()
    action(Settings)
    action(More)
    action(Info)
    action(Privacy)
    action(Faq)
    action(MSPSupport)
    action(Tutorial)
    action(Login)
    action(OpenIdLogin)
    action(Logout)
    action(UpdateManager)
}
