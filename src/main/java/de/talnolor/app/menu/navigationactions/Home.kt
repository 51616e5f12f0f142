/*
 * Stack menu entry tagged home that places a new home screen fragment at the bottom of the
 * navigator on each populate.
 */
package de.talnolor.app.menu.navigationactions

import androidx.fragment.app.FragmentActivity
import de.talnolor.android.R
import app.core.BaseScreenFragment
import app.core.HomeScreenFragment

object Home: DefaultStackNavigationAction("home",
    R.string.haf_nav_title_home, R.drawable.haf_menu_home) {

    override fun createScreen(activity: FragmentActivity): BaseScreenFragment {
        return HomeScreenFragment()
    }

}
