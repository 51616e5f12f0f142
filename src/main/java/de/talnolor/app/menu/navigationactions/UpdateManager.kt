/*
 * Starts the updater activity, named by class inside this app's own package, instead of navigating
 * within the menu.
 */
package de.talnolor.app.menu.navigationactions

import android.content.Intent
import androidx.activity.ComponentActivity
import de.talnolor.android.R
import app.core.NavigationTarget

/**
 * Menu item for the update manager
 */
object UpdateManager :
    DefaultNavigationAction("updatemanager", R.string.haf_nav_title_updater, R.drawable.haf_menu_updatemanager) {

    override fun execute(activity: ComponentActivity, screenNavigation: NavigationTarget) {
        val intent = Intent()
        intent.setClassName(activity.packageName, "de.talnolor.updater.MainActivity")
        // FLAG_ACTIVITY_NEW_TASK starts the updater as the root of a new task, not on top of the
        // current one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        activity.startActivity(intent)
    }
}
