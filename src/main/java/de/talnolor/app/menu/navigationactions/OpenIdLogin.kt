/*
 * Registers the navigation action keyed "openid_login", with a title resource, whose screen is a
 * new OpenIdLoginScreen on every call.
 */
package de.talnolor.app.menu.navigationactions

import androidx.fragment.app.FragmentActivity

import app.core.OpenIdLoginScreen
import app.core.BaseScreenFragment

import de.talnolor.android.R

object OpenIdLogin : DefaultStackNavigationAction("openid_login", R.string.haf_nav_title_login, 0) {
    override fun createScreen(activity: FragmentActivity): BaseScreenFragment {
        return OpenIdLoginScreen()
    }
}
