package de.talnolor.app.menu.navigationactions

import androidx.fragment.app.FragmentActivity

import lib.core.account.login.OpenIdLoginScreen
import lib.core.framework.Screen

import de.talnolor.android.R

/**
 * Each call to createScreen builds a new login screen instance, ignoring the activity.
 */
object OpenIdLogin : DefaultStackNavigationAction("openid_login", R.string.haf_nav_title_login, 0) {
    override fun createScreen(activity: FragmentActivity): Screen {
        return OpenIdLoginScreen()
    }
}
