/*
 * Opens the privacy page in a dark-mode web view that carries the privacy title.
 */
package de.talnolor.app.menu.navigationactions

import androidx.fragment.app.FragmentActivity
import de.talnolor.android.R
import app.core.BaseScreenFragment
import app.core.UrlBuilder
import app.core.WebViewScreen

object Privacy :
    DefaultStackNavigationAction("privacy", R.string.haf_nav_title_privacy, R.drawable.haf_menu_privacy) {
    override fun createScreen(activity: FragmentActivity): BaseScreenFragment {
        // The link comes from a string resource and passes through the URL resolver before the
        // builder sees it, and a new screen is built on each call.
        val webScreen = WebViewScreen.WebViewScreenBuilder(UrlBuilder.resolveUrl(activity, activity.resources.getString(R.string.haf_privacy_link_url)))
            .withTitle(activity.resources.getString(R.string.haf_nav_title_privacy))
            .withDarkMode()
            .build()
        return webScreen
    }
}
