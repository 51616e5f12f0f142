package app.core

import de.talnolor.data.Location

/* location listener — forwards the chosen location to the host. */
class LocationSelectHandler(
    private val owner: LocationSelectionListener2
) : (Location, Boolean) -> Unit {
    /**
     * Ignores the Boolean; every selection reaches the host with 10000.
     */
    override fun invoke(p1: Location, p2: Boolean) {
        owner.onLocationSelected(p1, 10000)
    }
}
