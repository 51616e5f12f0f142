/*
 * Defines the settings entry; each createScreen call returns a new settings fragment, shown with
 * the settings title and icon resources.
 */
package de.talnolor.app.menu.navigationactions

import androidx.fragment.app.FragmentActivity
import de.talnolor.android.R
import app.core.BaseScreenFragment
import app.core.SettingsFragment

object Settings :
    DefaultStackNavigationAction("settings", R.string.haf_nav_title_settings, R.drawable.haf_menu_settings) {
    override fun createScreen(activity: FragmentActivity): BaseScreenFragment {
        return SettingsFragment()
    }
}
