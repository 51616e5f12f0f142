/*
 * Shows the FAQ page in a web view screen titled with the FAQ menu string, with FAQ tracking
 * turned on.
 */
package de.talnolor.app.menu.navigationactions

import androidx.fragment.app.FragmentActivity
import de.talnolor.android.R
import app.core.AppConfig
import app.core.BaseScreenFragment
import app.core.UrlBuilder
import app.core.WebViewScreen

object Faq : DefaultStackNavigationAction(
    "faq",
    R.string.haf_nav_title_faq,
    R.drawable.haf_menu_info
) {

    override fun createScreen(activity: FragmentActivity): BaseScreenFragment {
        // The URL_FAQ config value, read with an empty-string default, goes through
        // UrlBuilder.resolveUrl before the web view receives it.
        return WebViewScreen.WebViewScreenBuilder(
            UrlBuilder.resolveUrl(
                activity,
                AppConfig.getInstance().getStringWithDefault("URL_FAQ", "")
            )
        ).withTitle(activity.resources.getString(R.string.haf_nav_title_faq))
            .withFaqTracking()
            .build()
    }
}
