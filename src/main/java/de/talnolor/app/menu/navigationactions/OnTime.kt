/*
 * Builds the ontime entry's screen as a web view on the configured info URL, and a config switch
 * picks which of two web view kinds is used.
 */
package de.talnolor.app.menu.navigationactions

import androidx.fragment.app.FragmentActivity
import de.talnolor.android.R
import app.core.AppConfig
import app.core.BaseScreenFragment
import app.core.LineWebViewScreen
import app.core.UrlBuilder
import app.core.WebViewScreen

object OnTime :
    DefaultStackNavigationAction("ontime", R.string.haf_nav_title_ontime, R.drawable.haf_menu_ontime) {
    override fun createScreen(activity: FragmentActivity): BaseScreenFragment {
        // An unset INFO_URL falls back to the empty string, which still goes through the URL
        // resolver.
        val infoUrl = AppConfig.getInstance().getStringWithDefault("INFO_URL", "")

        val webScreen: WebViewScreen
        // With line push enabled, the line-aware screen gets the ontime title and null as its
        // third argument; otherwise the builder titles the screen traffic situation and adds a
        // refresh button.
        if (AppConfig.getInstance().isLinePushEnabled()) {
            webScreen = LineWebViewScreen.newInstance(
                UrlBuilder.resolveUrl(activity, infoUrl),
                activity.getString(R.string.haf_nav_title_ontime),
                null
            )
        } else {
            @Suppress("DEPRECATION")
            webScreen = WebViewScreen.WebViewScreenBuilder(UrlBuilder.resolveUrl(activity, infoUrl))
                .withTitle(activity.getString(R.string.haf_traffic_situation))
                .withRefreshButton()
                .build()
        }
        return webScreen
    }
}
