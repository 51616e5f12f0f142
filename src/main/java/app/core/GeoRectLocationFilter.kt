/*
 * Keeps only the smart locations whose geo point lies inside the viewport rectangle; a null list
 * or null viewport yields an empty list.
 */
package app.core

import de.talnolor.data.GeoRect
import de.talnolor.data.history.SmartLocation

object GeoRectLocationFilter : (List<SmartLocation>?, GeoRect?) -> List<SmartLocation> {
    override fun invoke(
        container: List<SmartLocation>?,
        viewport: GeoRect?
    ): List<SmartLocation> {
        return if (container == null || viewport == null) {
            emptyList()
        } else {
            container.filter { viewport.contains(it.location.geoPoint) }
        }
    }
}
