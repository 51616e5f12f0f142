/*
 * Opens the location search screen and sends its result back to the caller through
 * FragmentResultManager, with requestKey linking the two. onSelectionMade puts requestKey and an
 * id into the fragment's arguments. The listener set up by registerCallback reads that id back
 * from the result bundle and passes it to the callback with the location.
 */
package app.core

import android.os.Bundle
import androidx.lifecycle.LifecycleOwner
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.data.Location
import de.talnolor.utils.getLocation

class LocationSearchNavigator(
    private val talnolorViewNavigation: NavigationTarget,
    val lifecycleOwner: LifecycleOwner,
    val requestKey: String
) : LocationSelectionListener {

    override fun registerCallback(callback: LocationSelectionListener.LocationCallback2) {
        FragmentResultManager.registerListener(requestKey, lifecycleOwner) { _: String, bundle: Bundle ->
            val id = bundle.getInt("LocationSearch.ResultId", 0)
            // A cancelled search reports a null location. A result that is not cancelled but has
            // no location never reaches the callback.
            if (bundle.getBoolean("LocationSearch.Canceled")) {
                callback.onLocationIndexed(null, id)
            } else {
                bundle.getLocation("LocationSearch.ResultLocation")?.let {
                    callback.onLocationIndexed(it, id)
                }
            }
        }
    }

    override fun onSelectionMade(
        config: SearchProfile,
        title: String?,
        id: Int
    ) {
        val locationSearchFragment = LocationSearchFragment()
        LocationSearchLauncher.putLocationSearchArgs(locationSearchFragment, config, requestKey, id)
        if (title != null) {
            locationSearchFragment.title = title
        }
        talnolorViewNavigation.showViewWithRoute(locationSearchFragment, null, 7)
    }

    /**
     * Opens a dialog for a location that has already been chosen, tagged with requestKey and index
     * -1 rather than a caller-supplied id.
     */
    override fun onLocationSelected(location: Location) {
        LocationDialogHelper.show(
            talnolorViewNavigation,
            location,
            StationTableProxyLocation(requestKey, -1),
            0
        )
    }
}
