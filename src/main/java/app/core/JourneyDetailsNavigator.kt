/*
 * Builds a journey details screen for the given journey and optional start stop, then passes it to
 * the navigation target with the value 7.
 */
package app.core

import de.talnolor.data.Journey
import de.talnolor.data.Stop

class JourneyDetailsNavigator(viewNavigation: ScreenNavigator2) {
    private val navigation: NavigationTarget = viewNavigation

    fun openJourneyDetails(journey: Journey, startStop: Stop?) {
        val screen = JourneyDetailsScreen.newInstance(journey, startStop)
        navigation.showView(screen, 7)
    }
}
