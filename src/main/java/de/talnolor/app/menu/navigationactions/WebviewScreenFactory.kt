/*
 * Builds a show command around a web view screen that AppInfoUtils creates for the given activity,
 * and each invoke makes a new screen.
 */
package de.talnolor.app.menu.navigationactions

import androidx.fragment.app.FragmentActivity
import de.talnolor.utils.AppInfoUtils
import app.core.NavigationTarget

class WebviewScreenFactory(val activity: FragmentActivity) : () -> NavigationTarget.NavigationCommand {

    override fun invoke(): NavigationTarget.NavigationCommand {
        val screen = AppInfoUtils.createWebview(activity)
        return NavigationTarget.NavigationCommand.ShowViewCommand(screen)
    }
}
