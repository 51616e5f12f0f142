package de.talnolor.app.menu.navigationactions

import de.talnolor.android.R

/**
 * Menu item for the map
 */
object TrafficNews : MapNavigationAction("trafficnews", R.string.haf_nav_title_map,0, "trafficnews")
