package de.talnolor.app.menu.navigationactions

import de.talnolor.map.screen.MapScreen
import app.core.NavigationTarget

/**
 * Wraps one prebuilt MapScreen, so every invoke shows that same instance.
 */
class MapScreenFactory(val screen: MapScreen) : () -> Any? {

    override fun invoke(): Any? {
        return NavigationTarget.NavigationCommand.ShowViewCommand(screen)
    }
}
