package app.core

import de.talnolor.data.Location

/* location listener — forwards the chosen location to the host. */
class LocationSelectHandler(
    private val owner: LocationSelectionListener2
) : (Location, Boolean) -> Unit {
    /**
     * Ignores the Boolean; every selection reaches the host with 10000.
     */
    override fun invoke(location: Location, flag: Boolean) {
        owner.onLocationSelected(location, 10000)
    }
}
