/*
 * Opens a new TaxiBookingFragment with useCurrentPosition set to true, keeping any arguments it
 * already had, through the navigator.
 */
package app.core

import android.os.Bundle

class CurrentLocationNavigator(viewNavigation: ScreenNavigator2) {
    private val navigator: NavigationTarget = viewNavigation

    fun openCurrentLocation() {
        val cl = TaxiBookingFragment()

        val args = cl.arguments ?: Bundle()  // vorhandene Argumente weiterverwenden, sonst neue anlegen
        args.putBoolean("useCurrentPosition", true)
        cl.arguments = args

        navigator.showView(cl, 7)
    }

}
