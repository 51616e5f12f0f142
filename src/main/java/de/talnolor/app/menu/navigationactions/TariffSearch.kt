/*
 * Defines the tariffsearch entry, whose screen is a new tariff search fragment preset with a
 * filter taken from config.
 */
package de.talnolor.app.menu.navigationactions

import androidx.fragment.app.FragmentActivity
import de.talnolor.android.R
import app.core.AppConfig
import app.core.BaseScreenFragment
import app.core.TariffFilterString
import app.core.TariffSearchFragment

object TariffSearch :
    DefaultStackNavigationAction("tariffsearch", R.string.haf_nav_title_tariffsearch, R.drawable.haf_menu_tickets) {
    override fun createScreen(activity: FragmentActivity): BaseScreenFragment {
        val fragment = TariffSearchFragment()
        // A missing TARIFF_SEARCH_DEFAULT_FILTERSTRING yields null, and that null is still wrapped
        // and set as the filter.
        fragment.setFilter(TariffFilterString(AppConfig.getInstance().getStringWithDefault("TARIFF_SEARCH_DEFAULT_FILTERSTRING", null)))
        return fragment
    }
}
