/*
 * Stack menu entry tagged kidsapp_connection that shows a new dial request fragment at the bottom,
 * reusing the planner title and icon.
 */
package de.talnolor.app.menu.navigationactions

import androidx.fragment.app.FragmentActivity
import de.talnolor.android.R
import app.core.DialRequestFragment
import app.core.BaseScreenFragment

object KidsConnection : DefaultStackNavigationAction(
    "kidsapp_connection", R.string.haf_nav_title_planner,
    R.drawable.haf_menu_planner
) {

    override fun createScreen(activity: FragmentActivity): BaseScreenFragment {
        return DialRequestFragment()
    }

}
