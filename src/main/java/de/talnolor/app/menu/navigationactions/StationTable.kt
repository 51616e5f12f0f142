/*
 * Defines the departure entry, titled as the timetable; each createScreen call returns a new
 * station table request screen.
 */
package de.talnolor.app.menu.navigationactions

import androidx.fragment.app.FragmentActivity
import de.talnolor.android.R
import app.core.BaseScreenFragment
import app.core.StationTableRequestScreen

object StationTable : DefaultStackNavigationAction("departure", R.string.haf_nav_title_timetable, R.drawable.haf_menu_timetable) {

    override fun createScreen(activity: FragmentActivity): BaseScreenFragment {
        return StationTableRequestScreen()
    }
}
