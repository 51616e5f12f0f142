/*
 * Stack menu entry tagged editTakeMe that shows a new addresses fragment at the bottom each time
 * it is populated.
 */
package de.talnolor.app.menu.navigationactions

import androidx.fragment.app.FragmentActivity
import de.talnolor.android.R
import app.core.BaseScreenFragment
import app.core.MyAddressesFragment

object EditTakeMeThere: DefaultStackNavigationAction("editTakeMe",
    R.string.haf_nav_title_edit_take_me, R.drawable.haf_menu_favorites) {

    override fun createScreen(activity: FragmentActivity): BaseScreenFragment {
        return MyAddressesFragment()
    }

}
