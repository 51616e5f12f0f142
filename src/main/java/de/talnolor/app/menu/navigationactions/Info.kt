/*
 * Opens the imprint in one of three ways, chosen by the URL_INFO config value and a keep-stack
 * flag: as a dialog, as a web view over the current stack, or as its own route.
 */
package de.talnolor.app.menu.navigationactions

import androidx.activity.ComponentActivity
import androidx.fragment.app.FragmentActivity
import de.talnolor.android.R
import de.talnolor.utils.AppInfoUtils
import app.core.AppConfig
import app.core.NavigationTarget
import app.core.ScreenNavigator2
import app.core.TaggedPopulator

object Info: DefaultNavigationAction("info", R.string.haf_nav_title_imprint, R.drawable.haf_menu_impressum) {

    override fun execute(activity: ComponentActivity, screenNavigation: NavigationTarget) =
        execute(activity, screenNavigation, false)

    fun execute(activity: ComponentActivity, screenNavigation: NavigationTarget, keepCurrentStack: Boolean) {
        val url = AppConfig.getInstance().getStringWithDefault("URL_INFO", "NO")
        // NO is both the default and the sentinel for "no URL configured", so in that case only
        // the dialog is shown and the flag is ignored.
        if (url == "NO") {
            AppInfoUtils.showDialog(activity)
        } else if (keepCurrentStack) {
            val webview = AppInfoUtils.createWebview(activity)
            screenNavigation.showView(webview, 7)
        } else {
            // Switches to InfoStack, whose populate loads a web view screen as the bottom screen
            // of the new route.
            screenNavigation.setCurrentRoute(InfoStack)
        }
    }

    object InfoStack: TaggedPopulator {
        /**
         * Uses the Info tag, so this route is identified with the Info menu entry.
         */
        override val tag: String get() = Info.tag
        override fun populate(activity: FragmentActivity, screenNavigation: ScreenNavigator2) {
            screenNavigation.openScreen("bottom") { loadMain(WebviewScreenFactory(activity)) }
        }
    }
}
