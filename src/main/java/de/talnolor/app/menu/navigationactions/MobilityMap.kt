/*
 * Map menu entry that opens a map screen with the mobilitymap configuration.
 */
package de.talnolor.app.menu.navigationactions

import de.talnolor.android.R

object MobilityMap: MapNavigationAction("mobilitymap", R.string.haf_nav_title_map,
    R.drawable.haf_menu_location, "mobilitymap") {
}
