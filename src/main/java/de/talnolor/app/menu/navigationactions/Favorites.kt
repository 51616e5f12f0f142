/*
 * Stack menu entry tagged favorites that shows a new history tabs fragment, not a separate
 * favorites screen, at the bottom.
 */
package de.talnolor.app.menu.navigationactions

import androidx.fragment.app.FragmentActivity
import de.talnolor.android.R
import app.core.BaseScreenFragment
import app.core.HistoryTabsFragment

object Favorites: DefaultStackNavigationAction("favorites",
    R.string.haf_nav_title_favorites, R.drawable.haf_menu_favorites) {

    override fun createScreen(activity: FragmentActivity): BaseScreenFragment {
        return HistoryTabsFragment()
    }

}
