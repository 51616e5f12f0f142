/*
 * Base for map menu entries: each populate builds a map screen from the stored configuration name
 * and loads it as the main content of the bottom screen.
 */
package de.talnolor.app.menu.navigationactions

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.fragment.app.FragmentActivity
import de.talnolor.map.screen.MapScreen
import app.core.ScreenNavigator2

/**
 * An [StackNavigationAction] that opens a [MapScreen] with the given [mapConfiguration]
 */
open class MapNavigationAction(tag: String,
                          @StringRes title: Int,
                          @DrawableRes icon: Int,
                          val mapConfiguration: String) :
    StackNavigationAction(tag, title, icon) {

    override fun populate(activity: FragmentActivity, screenNavigation: ScreenNavigator2) {
        // A new MapScreen is created on every populate and then wrapped in MapScreenFactory for
        // the bottom slot.
        val screen = MapScreen.newInstanceWithDefaults(mapConfiguration)
        screenNavigation.openScreen("bottom") { loadMain(MapScreenFactory(screen)) }
    }
}
