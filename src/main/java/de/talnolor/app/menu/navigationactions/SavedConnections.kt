/*
 * Defines the saved_connections entry, which reuses the trip map icon; each createScreen call
 * returns a new saved connections fragment.
 */
package de.talnolor.app.menu.navigationactions

import androidx.fragment.app.FragmentActivity
import de.talnolor.android.R
import app.core.BaseScreenFragment
import app.core.SavedConnectionsFragment

object SavedConnections :
    DefaultStackNavigationAction("saved_connections", R.string.haf_nav_title_saved_connections, R.drawable.haf_menu_tripmap) {
    override fun createScreen(activity: FragmentActivity): BaseScreenFragment {
        return SavedConnectionsFragment()
    }
}
