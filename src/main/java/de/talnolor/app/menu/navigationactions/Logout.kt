/*
 * Shows a logout progress dialog on the activity without using the navigation target; the icon
 * stays at its default of 0.
 */
package de.talnolor.app.menu.navigationactions

import androidx.activity.ComponentActivity
import de.talnolor.android.R
import app.core.LogoutProgressDialog
import app.core.NavigationTarget

object Logout: DefaultNavigationAction("logout", R.string.haf_nav_title_logout) {

    override fun execute(activity: ComponentActivity, screenNavigation: NavigationTarget) {
        LogoutProgressDialog(activity).show()
    }

}
