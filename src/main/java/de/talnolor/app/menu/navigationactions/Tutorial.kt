/*
 * Defines the tutorial entry, which skips navigation and shows a new tutorial dialog on the
 * activity each time it runs.
 */
package de.talnolor.app.menu.navigationactions

import androidx.activity.ComponentActivity
import de.talnolor.android.R
import app.core.NavigationTarget
import app.core.TutorialDialog

object Tutorial : DefaultNavigationAction("tutorial", R.string.haf_nav_title_tutorial, R.drawable.haf_menu_tutorial) {

    override fun execute(activity: ComponentActivity, screenNavigation: NavigationTarget) {
        TutorialDialog(activity).show()
    }
}
