/*
 * Stack menu entry tagged login that shows a new login fragment at the bottom, passing icon 0
 * where other entries pass a drawable resource.
 */
package de.talnolor.app.menu.navigationactions

import androidx.fragment.app.FragmentActivity
import de.talnolor.android.R
import app.core.BaseScreenFragment
import app.core.LoginFragment

object Login: DefaultStackNavigationAction("login", R.string.haf_nav_title_login, 0) {

    override fun createScreen(activity: FragmentActivity): BaseScreenFragment {
        return LoginFragment()
    }

}
