/*
 * Menu entry that skips stack routing and hands a new dial edit fragment to the navigation target,
 * using the same code 7 that Info uses for its web view.
 */
package de.talnolor.app.menu.navigationactions

import androidx.activity.ComponentActivity
import de.talnolor.android.R
import app.core.DialEditFragment
import app.core.NavigationTarget

object KidsFavorites : DefaultNavigationAction(
    "kidsapp_favorites",
    R.string.haf_nav_title_kidsapp_favorites,
    R.drawable.haf_menu_favorites
) {
    override fun execute(activity: ComponentActivity, screenNavigation: NavigationTarget) {
        screenNavigation.showView(DialEditFragment(), 7)
    }
}
