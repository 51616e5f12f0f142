package de.talnolor.app.menu.navigationactions

import androidx.activity.ComponentActivity
import de.talnolor.android.R
import app.core.NavigationTarget

/**
 * Action to make the user exit the current activity
 */
object VaoExitActivity : DefaultNavigationAction("close_library", R.string.haf_nav_title_menu, R.drawable.haf_menu_home) {
    /**
     * Finishing closes the current activity; the navigation target is not used.
     */
    override fun execute(activity: ComponentActivity, screenNavigation: NavigationTarget) {
        activity.finish()
    }
}
