/*
 * Forwards each chosen location to the flyout's map view model, calling select with true.
 */
package app.core

import de.talnolor.data.Location

internal class MapLocationSelector(private val flyout: LocationListFlyout) : Function1<Location, Unit> {
    override fun invoke(location: Location) {
        flyout.mapViewModel.select(location, true)
    }
}
