/*
 * Describes a map rectangle by its lower-left and upper-right GeoPoints. It exposes each edge in
 * micro-degrees and in degrees, computes a centre, and tests whether a point lies inside. Every
 * edge value is read through the two corners, so the rectangle keeps no other state.
 */
package de.talnolor.data

import de.talnolor.proguard.KeepFields
/**
 * Representation of two rectangular bounding points.
 * These Points are represented as int values with fixed comma.
 */
@KeepFields
class GeoRect(
    val lowerLeft: GeoPoint,
    val upperRight: GeoPoint,
) {

    constructor(
        lowerLatitudeE6: Int, leftLongitudeE6: Int,
        upperLatitudeE6: Int, rightLongitudeE6: Int,
    ) : this(
        GeoPoint(lowerLatitudeE6, leftLongitudeE6),
        GeoPoint(upperLatitudeE6, rightLongitudeE6),
    )

    val center: GeoPoint
        get() = GeoPoint(
            (lowerLeft.latitudeE6 + upperRight.latitudeE6) / 2,
            (lowerLeft.longitudeE6 + upperRight.longitudeE6) / 2,
        )

    val lowerLatitudeE6: Int
        get() = lowerLeft.latitudeE6
    val leftLongitudeE6: Int
        get() = lowerLeft.longitudeE6
    val upperLatitudeE6: Int
        get() = upperRight.latitudeE6
    val rightLongitudeE6: Int
        get() = upperRight.longitudeE6

    val lowerLatitude: Double
        get() = lowerLeft.latitude
    val leftLongitude: Double
        get() = lowerLeft.longitude
    val upperLatitude: Double
        get() = upperRight.latitude
    val rightLongitude: Double
        get() = upperRight.longitude

    fun contains(point: GeoPoint?): Boolean {
        // Edges are inclusive and a null point is never contained. If lowerLeft lies above or to
        // the right of upperRight, no point passes.
        return point != null && lowerLeft.latitudeE6 <= point.latitudeE6
            && point.latitudeE6 <= upperRight.latitudeE6
            && lowerLeft.longitudeE6 <= point.longitudeE6
            && point.longitudeE6 <= upperRight.longitudeE6
    }
    fun toArray(): Array<GeoPoint> {
        return arrayOf(lowerLeft, upperRight)
    }

    override fun toString(): String {
        return "($lowerLeft, $upperRight)"
    }

    companion object {
        fun fromBounds(bounds: List<GeoPoint>): GeoRect {
            // The first two entries of the built box become the lower-left and upper-right
            // corners.
            return de.talnolor.utils.buildBoundingBox(*bounds.toTypedArray()).let { GeoRect(it[0], it[1]) }
        }
    }
}
