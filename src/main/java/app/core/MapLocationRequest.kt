/*
 * Carries a location with its zoom and display flags; only selected can change.
 */
package app.core

import de.talnolor.data.Location
import de.talnolor.maps.LocationParams

class MapLocationRequest(val zoom: Float, val location: Location, val params: LocationParams?, val fromMap: Boolean, var selected: Boolean, val animated: Boolean)
