package app.core

import androidx.fragment.app.FragmentActivity

/**
 * Opens the planner with the given request and starts the search at once.
 */
object SearchLauncher {
    @JvmStatic
    @JvmOverloads
    fun runSearch(navigation: NavigationTarget, params: ConnectionRequestParams, nextLocation: Int? = null) {
        val builder = PlannerScreenLauncher.Builder().setPendingRequest(params)
        builder.configuration.nextLocation = nextLocation
        builder.configuration.autoStartSearch = true
        builder.show(navigation)
    }

    /** Opens the station table (or the combined screen) with the request and searches at once. */
    @JvmStatic
    fun runSearch(activity: FragmentActivity, navigation: NavigationTarget, params: PossibleDestinationsRequest) {
        (InstanceProvider.getInstance() as ScreenFactory2).createConnectionShower(activity, navigation).request(params, true)
    }
}
