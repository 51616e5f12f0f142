/*
 * Defines the networkmaps entry on the network-map base class, with the net group filter key and a
 * true flag; createScreen only delegates to the base.
 */
package de.talnolor.app.menu.navigationactions

import androidx.fragment.app.FragmentActivity
import de.talnolor.android.R
import app.core.BaseScreenFragment

object NetworkMaps : BaseNetworkMapAction("networkmaps", R.string.haf_nav_title_network_map, R.drawable.haf_menu_netzplan,"NETWORKMAP_GROUP_FILTER_NET",true) {
    override fun createScreen(activity: FragmentActivity): BaseScreenFragment {
        return super.createScreen(activity)
    }
}
