/*
 * Stack menu entry tagged emergency_contacts that shows a new emergency contacts fragment at the
 * bottom, using the settings icon and the helpers title.
 */
package de.talnolor.app.menu.navigationactions

import androidx.fragment.app.FragmentActivity
import de.talnolor.android.R
import app.core.EmergencyContactsFragment
import app.core.BaseScreenFragment

object EmergencyContacts: DefaultStackNavigationAction("emergency_contacts",
    R.string.haf_nav_title_helpers, R.drawable.haf_menu_settings) {

    override fun createScreen(activity: FragmentActivity): BaseScreenFragment {
        return EmergencyContactsFragment()
    }

}
