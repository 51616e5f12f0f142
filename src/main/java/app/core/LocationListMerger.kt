package app.core

import androidx.fragment.app.FragmentActivity
import de.talnolor.data.Location
import de.talnolor.data.history.SmartLocation
import de.talnolor.maps.LocationParams

class LocationListMerger(
    private val screen: LocationListFlyout,
    private val activity: FragmentActivity
) : (List<List<LocationParams>>?, List<SmartLocation>?) -> List<LocationFlyoutBase> {

    override fun invoke(
        mobilityLocations: List<List<LocationParams>>?,
        favorites: List<SmartLocation>?
    ): List<LocationFlyoutBase> {
        // Collect the locations of both lists without duplicates
        val locations = HashSet<Location>()
        // The set keeps a location found in both mobility locations and favorites only once.
        mobilityLocations?.flatten()?.mapTo(locations) { it.location }
        favorites?.mapTo(locations) { it.location }
        // Order them relative to the center of the visible map area, if there is one
        val sortedLocations: Iterable<Location> =
            screen.mapViewModel.boundingBox.value?.center
                ?.let { center -> locations.sortedWith(DistanceComparator2<Location>(center)) }
                ?: locations
        // Without a visible map center the order is the set's iteration order, which is not
        // defined.
        return sortedLocations.map { location ->
            LocationItem(activity, location)
        }
    }
}
