/*
 * Each call returns a command that shows a newly created events fragment, so calls never share a
 * screen.
 */
package de.talnolor.app.menu.navigationactions

import app.core.EventsFragment
import app.core.NavigationTarget

object DefaultScreenFactory : () -> NavigationTarget.NavigationCommand {

    override fun invoke(): NavigationTarget.NavigationCommand {
        return NavigationTarget.NavigationCommand.ShowViewCommand(EventsFragment())
    }
}
