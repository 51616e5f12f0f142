/*
 * Stack menu entry tagged more that places a new MoreScreen from its factory at the bottom of the
 * navigator on each populate.
 */
package de.talnolor.app.menu.navigationactions

import androidx.fragment.app.FragmentActivity
import de.talnolor.android.R
import app.core.BaseScreenFragment
import app.core.MoreScreen

object More: DefaultStackNavigationAction("more", R.string.haf_nav_title_more,
    R.drawable.haf_menu_more) {

    override fun createScreen(activity: FragmentActivity): BaseScreenFragment {
        return MoreScreen.Factory.newInstance()
    }

}
