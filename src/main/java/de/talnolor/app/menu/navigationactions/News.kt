/*
 * Defines the news menu entry; each createScreen call returns a new news feed fragment, so no feed
 * state carries over between calls.
 */
package de.talnolor.app.menu.navigationactions

import androidx.fragment.app.FragmentActivity
import de.talnolor.android.R
import app.core.BaseScreenFragment
import app.core.NewsFeedFragment

object News :
    DefaultStackNavigationAction("news", R.string.haf_nav_title_news, R.drawable.haf_menu_rss) {
    override fun createScreen(activity: FragmentActivity): BaseScreenFragment {
        return NewsFeedFragment()
    }
}
