/*
 * Adapts a plain lambda to TripPlannerListFragment.LocationClickListener by forwarding each
 * location click and its shift flag unchanged.
 */
package app.core

import de.talnolor.data.Location

class LocationClickAdapter(
    private val onLocationClick: (Location, Boolean) -> Unit
) : TripPlannerListFragment.LocationClickListener {
    override fun notifyLocationClick(location: Location, shift: Boolean) {
        onLocationClick(location, shift)
    }
}
