/*
 * Handles ConnectionRequestParams emissions for a ConnectionFragment. It touches the fragment and
 * launches MapZoomCoroutine. When the start location has a geo point, it passes that point's
 * coordinates to the fragment's view model as the start position.
 */
package app.core

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

private class StartLocationObserver(private val mapFragment: ConnectionFragment) : Function1<Any?, Unit> {
    override fun invoke(value: Any?) {
        val connect = value as ConnectionRequestParams

        ConnectionFragment.touch(mapFragment)

        // The coroutine runs in the fragment's lifecycleScope, so it is cancelled when the
        // fragment is destroyed.
        mapFragment.lifecycleScope.launch(block = MapZoomCoroutine(connect, mapFragment))

        connect.start?.let { startLocation ->
            startLocation.geoPoint?.let { loc ->
                ConnectionFragment.viewModelOf(mapFragment).setStartPosition(loc.latitude, loc.longitude)
            }
        }
    }

}
