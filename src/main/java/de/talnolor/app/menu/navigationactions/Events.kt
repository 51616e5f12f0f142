/*
 * Opens the events route by loading the main screen from DefaultScreenFactory into the bottom
 * slot, rather than building a fragment through createScreen.
 */
package de.talnolor.app.menu.navigationactions

import androidx.fragment.app.FragmentActivity
import de.talnolor.android.R
import app.core.ScreenNavigator2

object Events: StackNavigationAction("events", R.string.haf_nav_title_events, R.drawable.haf_menu_event) {

    override fun populate(activity: FragmentActivity, screenNavigation: ScreenNavigator2) {
        screenNavigation.openScreen("bottom") { loadMain(DefaultScreenFactory) }
    }
}
