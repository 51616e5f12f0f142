package de.talnolor.app.menu

import de.talnolor.android.R
import de.talnolor.app.menu.navigationactions.ConnectionSearch
import de.talnolor.app.menu.navigationactions.Home
import de.talnolor.app.menu.navigationactions.MobilityMap
import de.talnolor.app.menu.navigationactions.Settings
import de.talnolor.app.menu.navigationactions.StationTable
import de.talnolor.app.menu.navigationactions.TrafficNews
import de.talnolor.app.menu.navigationactions.VaoExitActivity

/**
 * Call order sets entry order. A tag used here and in sideDrawer is stored once by
 * NavigationActionProvider.
 */
fun NavigationMenuBuilder.bottomNavigation() {
    action(tag = ConnectionSearch) {
        setIcon(R.drawable.haf_bottom_navigation_planner)
    }
    action(tag = StationTable) {
        setIcon(R.drawable.haf_bottom_navigation_timetable)
    }
    action(tag = Settings) {
        setIcon(R.drawable.haf_bottom_navigation_setting)
    }
}

fun NavigationMenuBuilder.homeModuleShortcuts() {
    action(tag = ConnectionSearch)
    action(tag = StationTable)
    action(tag = Settings)
}

fun NavigationMenuBuilder.sideDrawer() {
    action(tag = Home)
    action(tag = VaoExitActivity)
    action(tag = ConnectionSearch)
    action(tag = StationTable)
    action(tag = MobilityMap) {
        setIcon(R.drawable.haf_menu_map)
    }
    // Only this entry sets a title in this file.
    action(tag = TrafficNews) {
        setIcon(R.drawable.haf_menu_traffic)
        setTitle(R.string.haf_nav_title_trafficnews)
    }
    action(tag = Settings)
}
