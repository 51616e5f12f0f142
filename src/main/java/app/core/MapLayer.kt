package app.core

import de.talnolor.hci.model.HCIGeoFeatureType
import de.talnolor.hci.model.HCIMapLayer

val HCIMapLayer.opacity: Int?
    get() = getOpacity()

/**
 * Exhaustive, so a new AreaType fails to compile until mapped.
 */
fun AreaType.toGeoFeatureType() = when (this) {
    AreaType.BICYCLE_PATH -> HCIGeoFeatureType.BICYCLE_PATH
    AreaType.SERVICE_AREA -> HCIGeoFeatureType.SERVICE_AREA
    AreaType.STATION_AREA -> HCIGeoFeatureType.STATION_AREA
    AreaType.TRAFFIC -> HCIGeoFeatureType.TRAFFIC
}
