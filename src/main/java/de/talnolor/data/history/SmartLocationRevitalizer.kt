/*
 * Revitalizes a SmartLocation by passing its main location and each preferred station through a
 * LocationRevitalizer, and extracts all of them into a shared map. A new copy is made only when
 * some result differs by reference from its input. Otherwise the original instance is returned.
 */
package de.talnolor.data.history

import de.talnolor.data.Location
import de.talnolor.utils.LocationRevitalizer
import de.talnolor.utils.Revitalizer

class SmartLocationRevitalizer : Revitalizer<SmartLocation> {
    private val locationRevitalizer = LocationRevitalizer()

    override fun applyRevitalizedLocations(smartLocation: SmartLocation, locations: Map<String, Location?>?, keepNames: Boolean): SmartLocation? {
        // If the main location revitalizes to null, the whole result is null.
        return locationRevitalizer.applyRevitalizedLocations(smartLocation.location, locations, keepNames)?.let { revitalized ->
            var didRevitalize = revitalized !== smartLocation.location
            // A station that revitalizes to null is dropped. Because null differs from the
            // original, this also counts as a change.
            val revitalizedPreferred = smartLocation.preferredStations.mapNotNull {
                val r = locationRevitalizer.applyRevitalizedLocations(it, locations, keepNames)
                if (r !== it) {
                    didRevitalize = true
                }
                return@mapNotNull r
            }
            if (didRevitalize) {
                return@let smartLocation.copy(location = revitalized, preferredStations = revitalizedPreferred)
            }
            return@let smartLocation
        }
    }

    override fun extractLocations(smartLocation: SmartLocation, locations: MutableMap<String, Location?>) {
        locationRevitalizer.extractLocations(smartLocation.location, locations)
        smartLocation.preferredStations.forEach {
            locationRevitalizer.extractLocations(it, locations)
        }
    }

}
