/*
 * Mutates a request into a departure search from the given start to the given target and clears
 * any set date.
 */
package app.core

import de.talnolor.data.Location

class RouteLocationsApplier(private val start: Location, private val target: Location) :
    (ConnectionRequestParams) -> Unit {
    override fun invoke(it: ConnectionRequestParams) {
        it.isDepart = true
        it.start = start
        it.target = target
        it.date = null
    }

}
