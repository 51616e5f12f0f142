/*
 * Wraps one given map screen in a show command, and every call returns a command for that same
 * instance.
 */
package de.talnolor.app.menu.navigationactions

import de.talnolor.map.screen.MapScreen
import app.core.NavigationTarget

class MapScreenFactory(val screen: MapScreen) : () -> NavigationTarget.NavigationCommand {

    override fun invoke(): NavigationTarget.NavigationCommand {
        return NavigationTarget.NavigationCommand.ShowViewCommand(screen)
    }
}
