/*
 * A network-map entry that uses the tariff group filter key and a false flag.
 */
package de.talnolor.app.menu.navigationactions

import de.talnolor.android.R

object TariffMaps : BaseNetworkMapAction("tarifmaps", R.string.haf_nav_title_tariff, R.drawable.haf_menu_netzplan,"NETWORKMAP_GROUP_FILTER_TARIFF",false)
