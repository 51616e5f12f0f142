/*
 * Opens a new location screen for a picked Location, built with a fresh TabSelection and a null
 * third argument, through the navigator.
 */
package app.core

import de.talnolor.data.Location
import kotlin.jvm.internal.Lambda

class LocationPickHandler(navigation: ScreenNavigator2) : Lambda<Unit>(1), Function1<Location, Unit> {
    val navigator: NavigationTarget = navigation

    override fun invoke(loc: Location) {
        val screen = LocationScreenFactory.newScreenForLocation(TabSelection(), loc, null)
        navigator.showView(screen, 7)
    }

}
