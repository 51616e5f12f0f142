/*
 * Wraps a given screen fragment in a show command; each invoke returns a new command around that
 * same fragment.
 */
package de.talnolor.app.menu.navigationactions

import app.core.BaseScreenFragment
import app.core.NavigationTarget

class ScreenFactory(val screen: BaseScreenFragment) : () -> NavigationTarget.NavigationCommand {

    override fun invoke(): NavigationTarget.NavigationCommand {
        return NavigationTarget.NavigationCommand.ShowViewCommand(screen)
    }
}
