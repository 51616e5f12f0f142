/*
 * Flyout that shows one location and can refresh it in place. updateLocation swaps the location
 * and redraws at once. If the data is not up to date, it loads a fresh copy on the main scope and
 * shows infoView while the load runs. The loaded copy is applied only if no newer location arrived
 * in the meantime.
 */
package app.core

import android.view.View
import androidx.fragment.app.FragmentActivity
import de.talnolor.data.Location
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.flyout.MapFlyout
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

abstract class LocationFlyout2(context: FragmentActivity, location: Location, @JvmField val mapViewModel: MapViewModel) : MapFlyout(context) {

    @JvmField
    var location = location
    @JvmField
    var infoView: View? = null

    fun getMapViewModel() = mapViewModel

    fun updateLocation(location: Location) {
        this.location = location
        updateContent()
        if (!location.isUpToDate) {
            MainScope().launch {
                infoView?.visibility = View.VISIBLE
                // The delay starts before the fetch, so the indicator stays visible for at least
                // 250 ms even when loading finishes sooner.
                val elapsedTask = async { delay(250) }
                val currentZoom = mapViewModel.zoomLevel.value?.toInt()
                val loadingResult = LocationLoader.fetchLocation(context, location, currentZoom, true)
                elapsedTask.await()

                loadingResult.onSuccess {
                    // The identity check drops the result if updateLocation was called again while
                    // this fetch was running.
                    if (this@LocationFlyout2.location === location) {
                        this@LocationFlyout2.location = it
                        updateContent()
                    }
                }
                infoView?.visibility = View.GONE
            }
        }
    }

    /**
     * Both the location and its geo point must be equal. A null argument yields false because the
     * stored location is never null.
     */
    fun isSameLocation(l: Location?): Boolean {
        return this.location == l && this.location.geoPoint == l?.geoPoint
    }
}
