package app.core

import de.talnolor.data.GeoPoint
import de.talnolor.maps.pojo.WalkCircle

/**
 * Wrapper class holding walk circle data.
 */
data class MapWalkCircle(val circle: WalkCircle, val center: GeoPoint)
