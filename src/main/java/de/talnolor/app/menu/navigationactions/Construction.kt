/*
 * Network map entry filtered by the NETWORKMAP_GROUP_FILTER_CONSTR config value, with the group
 * key hidden.
 */
package de.talnolor.app.menu.navigationactions

import de.talnolor.android.R

object Construction: BaseNetworkMapAction("construction", R.string.haf_nav_title_network_map,
    R.drawable.haf_menu_netzplan, "NETWORKMAP_GROUP_FILTER_CONSTR", false) {

}
