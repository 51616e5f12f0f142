/*
 * Spherical-earth geometry on GeoPoints whose coordinates are held as micro-degree integers:
 * bearing, law-of-cosines distance, destination point, bounding boxes and point-to-segment
 * measures. percentPerpendicularOnLine and distancePointLineSquare build the same local planar
 * frame from distance calls. The MapLocationItem2 extensions select route points by journey and
 * pass them to the padded bounding box.
 */
@file:JvmName("GeoUtils")

package de.talnolor.utils

import de.talnolor.data.GeoPoint
import de.talnolor.data.Location

import app.core.MapLocationItem2

import kotlin.math.roundToLong

/**
 * Divides E6 integers into degrees; for example, latitudeE6 52520000 gives 52.52.
 */
const val MERCATOR_FACTOR = 1E6
const val DEG2RAD = Math.PI / 180

/**
 * Radius of the mercator projection. (only in meters at equator)
 */
const val EARTH_RADIUS = 6378137

/**
 * Circumference of the earth parallel to the equator
 */
const val EARTH_CIRCUMFERENCE = 2.0 * Math.PI * EARTH_RADIUS

/**
 * Calculates the bearing angle between two GeoPoints.
 *
 * @param point1 the starting point
 * @param point2 the destination point
 * @return angle in degrees (in the interval of [0,360[)
 */
fun bearing(point1: de.talnolor.data.GeoPoint, point2: de.talnolor.data.GeoPoint): Double {
    val lat1 = Math.toRadians(point1.latitudeE6 / MERCATOR_FACTOR)
    val lon1 = Math.toRadians(point1.longitudeE6 / MERCATOR_FACTOR)
    val lat2 = Math.toRadians(point2.latitudeE6 / MERCATOR_FACTOR)
    val lon2 = Math.toRadians(point2.longitudeE6 / MERCATOR_FACTOR)
    // The standard initial great-circle bearing, taken as atan2 of the east component over the
    // north component, in the range -π to π.
    val angle = Math.atan2(Math.sin(lon2 - lon1) * Math.cos(lat2),
            Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(lon2 - lon1))
    // Adding 360 before the modulo maps negative angles into [0,360); for example, -90 becomes
    // 270.
    return (Math.toDegrees(angle) + 360) % 360
}

fun buildBoundingBox(vararg points: de.talnolor.data.GeoPoint): Array<de.talnolor.data.GeoPoint> {
    // The bounds are seeded with Int extremes as doubles so that any real coordinate replaces
    // them; with no points, the seeds are returned unchanged.
    var latMin = Int.MAX_VALUE.toDouble()
    var lonMin = Int.MAX_VALUE.toDouble()
    var latMax = Int.MIN_VALUE.toDouble()
    var lonMax = Int.MIN_VALUE.toDouble()
    for (p in points) {
        latMin = latMin.coerceAtMost(p.latitude)
        lonMin = lonMin.coerceAtMost(p.longitude)
        latMax = latMax.coerceAtLeast(p.latitude)
        lonMax = lonMax.coerceAtLeast(p.longitude)
    }
    // The order is [min lat/min lon, max lat/max lon], which differs from getPaddedBoundingBox.
    return arrayOf(de.talnolor.data.GeoPoint(latMin, lonMin), de.talnolor.data.GeoPoint(latMax, lonMax))
}

/**
 * Calculates the distance between two GeoPoints according to the spherical law of cosines.
 *
 * @param point1 first point
 * @param point2 second point
 * @return distance in meters
 */
fun distance(point1: de.talnolor.data.GeoPoint, point2: de.talnolor.data.GeoPoint): Int {
    // Identical points return 0 before any trigonometry runs. Note that acos of a value rounded
    // just above 1 would be NaN, and NaN.toInt() is 0.
    if (point1 == point2) return 0
    val lat1 = DEG2RAD * point1.latitudeE6 / MERCATOR_FACTOR
    val lat2 = DEG2RAD * point2.latitudeE6 / MERCATOR_FACTOR
    val lon = DEG2RAD * (point1.longitudeE6 - point2.longitudeE6) / MERCATOR_FACTOR

    // The result is truncated to whole meters; one degree along a meridian gives 6378137·π/180 ≈
    // 111319.
    return (EARTH_RADIUS * Math.acos(Math.sin(lat1) * Math.sin(lat2) + Math.cos(lat1) * Math.cos(lat2) * Math.cos(lon))).toInt()
}

fun isPointInRect(point: de.talnolor.data.GeoPoint?, rect: de.talnolor.data.GeoRect?): Boolean {
    // A null rect counts as containing any point.
    return rect?.contains(point) ?: true
}

fun percentPerpendicularOnLine(lineStart: de.talnolor.data.GeoPoint, lineEnd: de.talnolor.data.GeoPoint, point: de.talnolor.data.GeoPoint): Int {
    // Sets up a local plane with lineStart as origin. b shares lineStart's latitude and lineEnd's
    // longitude, and c shares lineStart's latitude and point's longitude. So ab and ac are
    // east–west offsets, and bc and cp are north–south offsets, all in meters.
    val b = de.talnolor.data.GeoPoint(lineStart.latitudeE6, lineEnd.longitudeE6)
    val c = de.talnolor.data.GeoPoint(lineStart.latitudeE6, point.longitudeE6)
    var ab = distance(b, lineStart)
    var bc = distance(b, lineEnd)
    var ac = distance(c, lineStart)
    var cp = distance(c, point)
    // Distances are unsigned, so each one is negated when its target lies west or south of
    // lineStart, which turns (ab, bc) and (ac, cp) into signed x/y vectors.
    if (lineEnd.longitudeE6 - lineStart.longitudeE6 < 0) {
        ab *= -1
    }
    if (lineEnd.latitudeE6 - lineStart.latitudeE6 < 0) {
        bc *= -1
    }
    if (point.longitudeE6 - lineStart.longitudeE6 < 0) {
        ac *= -1
    }
    if (point.latitudeE6 - lineStart.latitudeE6 < 0) {
        cp *= -1
    }
    // A dot product of the point vector with the line vector ≤ 0 means the foot of the
    // perpendicular lies before lineStart.
    if (cp.toDouble() * bc + ac.toDouble() * ab <= 0) {
        return -1
    }
    // This is the dot product of (end − point) with the line; a value ≤ 0 means the foot lies past
    // lineEnd.
    val divisor = (ab - ac).toDouble() * ab + (bc - cp).toDouble() * bc
    if (divisor <= 0) {
        return -1
    }
    val d = divisor * divisor
    // e is the distance from the foot of the perpendicular to lineEnd, capped to Int below.
    val e = Math.sqrt(d / (ab.toDouble() * ab + bc.toDouble() * bc)).roundToLong()
    val v: Int = if (e > Int.MAX_VALUE) {
        Int.MAX_VALUE
    } else {
        e.toInt()
    }
    val longDist = distance(lineStart, lineEnd)
    // Returns the percentage position of the foot from lineStart, using integer division. Example:
    // line (1000, 0) and point (250, y) give divisor 750000, e = 750, and (1000−750)·100/1000 =
    // 25.
    return (longDist - v) * 100 / longDist
}

fun distancePointLine(lineStart: de.talnolor.data.GeoPoint, lineEnd: de.talnolor.data.GeoPoint, point: de.talnolor.data.GeoPoint): Int {
    // The square root is rounded to meters and capped at Int.MAX_VALUE.
    val roundedDistance = Math.sqrt(distancePointLineSquare(lineStart, lineEnd, point)).roundToLong()
    return (if (roundedDistance > Int.MAX_VALUE) {
        Int.MAX_VALUE.toLong()
    } else {
        roundedDistance
    }).toInt()
}

fun distancePointLineSquare(lineStart: de.talnolor.data.GeoPoint, lineEnd: de.talnolor.data.GeoPoint, point: de.talnolor.data.GeoPoint): Double {
    val b = de.talnolor.data.GeoPoint(lineStart.latitudeE6, lineEnd.longitudeE6)
    val c = de.talnolor.data.GeoPoint(lineStart.latitudeE6, point.longitudeE6)
    var ab = distance(b, lineStart)
    var bc = distance(b, lineEnd)
    var ac = distance(c, lineStart)
    var cp = distance(c, point)
    if (lineEnd.longitudeE6 - lineStart.longitudeE6 < 0) {
        ab *= -1
    }
    if (lineEnd.latitudeE6 - lineStart.latitudeE6 < 0) {
        bc *= -1
    }
    if (point.longitudeE6 - lineStart.longitudeE6 < 0) {
        ac *= -1
    }
    if (point.latitudeE6 - lineStart.latitudeE6 < 0) {
        cp *= -1
    }
    // result is the squared projection length subtracted from a squared hypotenuse, so that the
    // remainder is the squared perpendicular distance.
    var result = 0.0
    // If the foot lies before lineStart, result stays 0 and d is the squared distance to
    // lineStart.
    if (!(cp.toDouble() * bc + ac.toDouble() * ab <= 0)) {
        // projection lies beyond the line start, continue measuring from the line end
        ac = ab - ac
        cp = bc - cp
        val d = cp.toDouble() * bc + ac.toDouble() * ab
        // If the foot also lies past lineEnd, result 0 leaves the squared distance to lineEnd;
        // otherwise it is the squared length of the projection onto the line.
        result = if (!(d <= 0)) {
            d * d / (ab.toDouble() * ab + bc.toDouble() * bc)
        } else {
            0.0
        }
    }
    val d = (ac.toDouble() * ac + cp.toDouble() * cp) - result
    // Floating-point rounding can push the difference slightly below zero, so it is clamped to 0.
    if (d < 0) {
        return 0.0
    }
    return d
}

/**
 * Bounding box of the given points, enlarged on each side by the given fraction of its span.
 */
private fun getPaddedBoundingBox(geoPoints: List<de.talnolor.data.GeoPoint>, pointPaddingLeft: Float, pointPaddingTop: Float, pointPaddingRight: Float, pointPaddingBottom: Float): Array<de.talnolor.data.GeoPoint> {
    // An empty list makes maxOf/minOf throw NoSuchElementException.
    val max = geoPoints.maxOf(GeoPoint::latitudeE6)
    val min = geoPoints.minOf(GeoPoint::latitudeE6)
    val right = geoPoints.maxOf(GeoPoint::longitudeE6)
    val left = geoPoints.minOf(GeoPoint::longitudeE6)
    val latitudeSpan = (max - min).toFloat()
    val longitudeSpan = (right - left).toFloat()
    // Padding is a fraction of the span; for example, a latitude span of 1000000 (1°) with top
    // padding 0.1 raises the top by 100000, i.e. 0.1°.
    val geoTop = (max + pointPaddingTop * latitudeSpan).toInt()
    val geoBottom = (min - pointPaddingBottom * latitudeSpan).toInt()
    val geoRight = (right + pointPaddingRight * longitudeSpan).toInt()
    val geoLeft = (left - pointPaddingLeft * longitudeSpan).toInt()
    // The order is [top-left, bottom-right]: max latitude with min longitude, then min latitude
    // with max longitude.
    return arrayOf(de.talnolor.data.GeoPoint(geoTop, geoLeft), de.talnolor.data.GeoPoint(geoBottom, geoRight))
}

fun destinationPoint(point: de.talnolor.data.GeoPoint, distance: Double, bearing: Float): de.talnolor.data.GeoPoint {
    val R = EARTH_RADIUS.toDouble()
    val d = distance
    val brng = bearing * DEG2RAD
    val lat1 = DEG2RAD * point.latitudeE6 / MERCATOR_FACTOR
    val lon1 = DEG2RAD * point.longitudeE6 / MERCATOR_FACTOR
    // d/R is the angular distance; lat2 comes from the spherical law of cosines, and the longitude
    // shift m comes from atan2.
    val lat2: Double = Math.asin(
            Math.sin(lat1) * Math.cos(d / R) + Math.cos(lat1) * Math.sin(d / R) * Math.cos(brng))
    val m: Double = Math.atan2(Math.sin(brng) * Math.sin(d / R) * Math.cos(lat1), Math.cos(d / R) - Math.sin(lat1) * Math.sin(lat2))
    val lon2 = lon1 + m
    // Radians are converted back to degrees for the Double-taking GeoPoint constructor.
    return de.talnolor.data.GeoPoint(lat2 / DEG2RAD, lon2 / DEG2RAD)
}

@JvmOverloads
fun MapLocationItem2.getNavigationSectionPoints(
        position: Int,
        paddingLeft: Float = 0f,
        paddingTop: Float = 0f,
        paddingRight: Float = 0f,
        paddingBottom: Float = 0f
): Array<GeoPoint>? {
    // Null is returned unless journeys exists and the route has at least one point; an
    // out-of-range position throws.
    if (journeys != null && (route?.points?.size ?: 0) != 0) {
        route?.let {
            val element = journeys!![position]
            val lastIdx = it.points.size - 1
            // A changeCount of -1 means the first route point; larger indices are clamped to the
            // last point.
            val startIdx = if (element.changeCount == -1) 0 else element.changeCount.coerceAtMost(lastIdx)
            // A stopCount of -1 yields a one-point section. Example: changeCount 2 and stopCount 5
            // on 10 points select indices 2 to 5.
            val endIdx = if (element.stopCount == -1) startIdx else element.stopCount.coerceAtMost(lastIdx)
            // subList's end is exclusive, hence the +1.
            val sectionPoints = it.points.subList(startIdx, endIdx + 1)
            // Any positive padding replaces the section points with a two-corner padded box.
            return if (paddingLeft > 0f || paddingRight > 0f || paddingTop > 0f || paddingBottom > 0f) {
                getPaddedBoundingBox(sectionPoints, paddingLeft, paddingTop, paddingRight, paddingBottom)
            } else {
                sectionPoints.toTypedArray()
            }
        }
    }
    return null
}

@JvmOverloads
fun MapLocationItem2.getPointsForZoomInMap(
        paddingLeft: Float = 0f,
        paddingTop: Float = 0f,
        paddingRight: Float = 0f,
        paddingBottom: Float = 0f
): Array<GeoPoint> {
    val points = mutableListOf<GeoPoint>()
    // Collects toStop's point, then all route points, then fromStop's point, skipping null
    // locations; with no points at all, getPaddedBoundingBox throws.
    toStop.location.geoPoint?.let { points.add(it) }
    if (route != null) {
        points.addAll(route?.points ?: emptyList())
    }
    fromStop.location.geoPoint?.let { points.add(it) }
    return getPaddedBoundingBox(points, paddingLeft, paddingTop, paddingRight, paddingBottom)
}

fun MapLocationItem2.getStartPoint(elem: Int): GeoPoint? {
    // A missing journeys list or a changeCount of -1 becomes index -1, which getOrNull maps to
    // null, as it does any other out-of-range index.
    return route?.points?.getOrNull(journeys?.get(elem)?.changeCount ?: -1)
}

fun List<Location>.nearestOrNull(refPoint: GeoPoint): Location? {
    // Locations without a geoPoint rank as Int.MAX_VALUE, so they win only if no located entry
    // exists. Ties keep the earlier element, and an empty list gives null.
    return minByOrNull { location -> location.geoPoint?.let { distance(refPoint, it) } ?: Int.MAX_VALUE }
}
