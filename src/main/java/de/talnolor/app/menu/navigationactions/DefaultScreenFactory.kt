package de.talnolor.app.menu.navigationactions

import app.core.EventsFragment
import app.core.NavigationTarget

/**
 * Each invocation wraps a new EventsFragment in a ShowViewCommand.
 */
object DefaultScreenFactory : () -> Any? {

    override fun invoke(): Any? {
        return NavigationTarget.NavigationCommand.ShowViewCommand(EventsFragment())
    }
}
