package app.core

import de.talnolor.data.Location

/**
 * Wrapper for a LocationCallback.
 * Passes the location on to the callback.
 */
class LocationCallback2(private val callback: LocationSelectionListener2) : (Location) -> Unit {

    /**
     * This fixed value is reported as the request id for every location passed on.
     */
    private val requestId = 10000

    override fun invoke(loc: Location) {
        this.callback.onLocationSelected(loc, requestId)
    }

}
