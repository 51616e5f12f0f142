/*
 * Defines the push entry, which returns a new push center fragment on each call and marks itself
 * as carrying a badge.
 */
package de.talnolor.app.menu.navigationactions

import androidx.fragment.app.FragmentActivity
import de.talnolor.android.R
import app.core.BaseScreenFragment
import app.core.PushCenterFragment

/**
 * The screen to show pushes
 */
object Push :
    DefaultStackNavigationAction("push", R.string.haf_nav_title_alerts, R.drawable.haf_menu_push) {
    /**
     * {@inheritDoc} Is {@code true}.
     */
    override val hasBadge = true

    override fun createScreen(activity: FragmentActivity): BaseScreenFragment {
        return PushCenterFragment()
    }
}
