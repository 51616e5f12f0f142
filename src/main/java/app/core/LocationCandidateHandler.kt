/*
 * Handles a picked candidate by setting the start to the current position, then forwarding the
 * candidate's location to the host.
 */
package app.core

import de.talnolor.data.history.SmartLocationCandidate

class LocationCandidateHandler(private val host: LocationSearchHost) : (SmartLocationCandidate) -> Unit {

    override fun invoke(candidate: SmartLocationCandidate) {
        host.requestActions.setStartToCurrentPosition()
        host.requestActions.onLocationSelected(candidate.location, 200)
    }

}
