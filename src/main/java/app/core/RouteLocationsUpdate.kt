/*
 * Applies the stored start and target to the owner's request state through RouteLocationsApplier.
 */
package app.core

import de.talnolor.data.Location

class RouteLocationsUpdate(
    val owner: KidsNavigateViewModel,
    val start: Location,
    val target: Location
) {
    fun update() {
        owner.requestStateOf.update(RouteLocationsApplier(start, target))
    }
}
