/*
 * Starts a "take me" flow. It registers a result listener under "TakeMeTarget" and then opens a
 * location search for the destination. When the search returns, it builds a connection from the
 * current position to the chosen place and opens the planner with it. The listener is registered
 * before the view is shown, so a result that arrives early is not lost.
 */
package app.core

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.LifecycleOwner
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.data.Location
import de.talnolor.utils.LocationUtils
import de.talnolor.utils.getLocation

object TakeMeTargetHelper {
    @JvmStatic
    fun showTakeMeTargetDialog(
        context: Context,
        lifecycleOwner: LifecycleOwner,
        viewNavigation: NavigationTarget
    ) {
        // Register at FragmentResultManager with takeme - when the location search is done afterwards show planner
        FragmentResultManager.registerListener(
            "TakeMeTarget",
            lifecycleOwner,
            FragmentResultListener { requestKey: String, result: Bundle ->
                if (result.getBoolean("LocationSearch.Canceled")) {
                    // A cancelled search leaves the screen as it is and opens no planner.
                    return@FragmentResultListener
                }
                // The result may hold no location; the null is passed on into the request
                // unchanged.
                val location: Location?
                location = result.getLocation("LocationSearch.ResultLocation")
                // The start point is built when the result arrives, not when the dialog opens.
                val from = LocationUtils.createCurrentPosition(context)
                val connectionRequestParams = ConnectionRequestParams(from, location, null)
                PlannerScreenLauncher.Builder.showIn(
                    PlannerScreenLauncher.Builder()
                        .setPendingRequest(connectionRequestParams)
                        .withConfigBoolean(true),
                    viewNavigation
                )
            })
        val searchProfile = SearchProfile()
        searchProfile.setAvailable(false)
        val locationSearchFragment = LocationSearchFragment()
        LocationSearchLauncher.putTakeMeArgs(locationSearchFragment, searchProfile)
        locationSearchFragment.setTitle(context.getString(de.talnolor.android.R.string.haf_hint_target))
        // The fragment's title and arguments must be set before this call, which displays it.
        viewNavigation.showView(locationSearchFragment, 7)
    }
}
