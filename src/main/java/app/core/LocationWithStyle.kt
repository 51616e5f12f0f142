/*
 * Pairs a LocationParams with a MapMarkerStyleConfig; as a data class, it compares by value.
 */
package app.core

import de.talnolor.maps.LocationParams

data class LocationWithStyle(
    val location: LocationParams,
    val style: MapMarkerStyleConfig,
)
