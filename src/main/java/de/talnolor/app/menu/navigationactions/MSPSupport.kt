/*
 * Shows the support page from the URL_SUPPORT config value in a web view screen titled with the
 * MSP support string.
 */
package de.talnolor.app.menu.navigationactions

import androidx.fragment.app.FragmentActivity
import de.talnolor.android.R
import app.core.AppConfig
import app.core.BaseScreenFragment
import app.core.UrlBuilder
import app.core.WebViewScreen

object MSPSupport: DefaultStackNavigationAction("msp_support",
    R.string.haf_nav_title_msp_support, R.drawable.haf_menu_info) {

    override fun createScreen(activity: FragmentActivity): BaseScreenFragment {
        // The suffix is joined to the raw config value before UrlBuilder.resolveUrl runs, so it
        // begins with & and relies on the configured URL already having a query part.
        val urlExtras = "&view=SIDEDRAWER"
        return WebViewScreen.WebViewScreenBuilder(UrlBuilder.resolveUrl(activity,
            AppConfig.getInstance().getStringWithDefault("URL_SUPPORT", "") + urlExtras
        ))
            .withTitle(activity.resources.getString(R.string.haf_nav_title_msp_support))
            .build()
    }

}
