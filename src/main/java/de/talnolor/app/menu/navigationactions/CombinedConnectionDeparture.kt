/*
 * Stack menu entry tagged combined_conn_dep that places a new combined connection and departure
 * screen at the bottom of the navigator each time it is populated.
 */
package de.talnolor.app.menu.navigationactions

import androidx.fragment.app.FragmentActivity
import de.talnolor.android.R
import app.core.CombinedConnectionDepartureScreen
import app.core.BaseScreenFragment

object CombinedConnectionDeparture: DefaultStackNavigationAction("combined_conn_dep",
    R.string.haf_nav_title_combined_con_dep, R.drawable.haf_menu_planner) {

    override fun createScreen(activity: FragmentActivity): BaseScreenFragment {
        return CombinedConnectionDepartureScreen()
    }

}
