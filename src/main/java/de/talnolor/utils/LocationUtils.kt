/*
 * Static helpers, exposed to Java, that derive values from Location, GeoPositioning and station
 * history.
 */
package de.talnolor.utils

import android.content.Context
import android.text.TextUtils
import de.talnolor.android.R
import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import de.talnolor.data.Product
import de.talnolor.data.history.History
import de.talnolor.positioning.GeoPositioning
import java.util.Comparator
import kotlin.jvm.JvmStatic

object LocationUtils {

    /**
     * Returns null unless the positioning reports its accuracy in meters.
     */
    @JvmStatic
    fun getAccuracyInMeters(geoPositioning: GeoPositioning?): Int? =
        geoPositioning
            ?.takeIf { it.accuracyType == GeoPositioning.AccuracyType.METERS }
            ?.accuracy

    @JvmStatic
    val favoriteStations: List<Location>
        get() = History.getStationHistory().items
            .filter { it.isFavorite }
            .map { it.data.location }

    /**
     * A product matches when all of its class bits lie inside productClass. For example, class 4
     * matches mask 6 (4 and 6 = 4), but class 5 does not (5 and 6 = 4), and class 0 matches any
     * mask.
     */
    @JvmStatic
    @JvmOverloads
    fun getProductsForClass(
        location: Location,
        productClass: Int,
        filterEmptyProducts: Boolean = false,
    ): List<Product> =
        location.products
            .filter {
                (it.productClass and productClass) == it.productClass
                        && (!filterEmptyProducts || !TextUtils.isEmpty(it.icon?.iconResource))
            }

    @JvmStatic
    fun createCurrentPosition(context: Context): Location {
        // LocationResourceProvider maps type 98 to the current-position icon.
        return Location(context.getString(R.string.haf_current_position), 98)
    }

    class DistanceComparator(private val ownPosition: GeoPoint) : Comparator<Location> {

        constructor(ownPosition: GeoPositioning) : this(ownPosition.getPoint())

        /**
         * Locations without a geoPoint count as Integer.MAX_VALUE away, so they sort after located
         * ones, and two such Locations compare equal.
         */
        override fun compare(loc1: Location, loc2: Location): Int {
            val distance1 = loc1.geoPoint
                ?.let { de.talnolor.utils.distance(it, ownPosition) }
                ?: Integer.MAX_VALUE
            val distance2 = loc2.geoPoint
                ?.let { de.talnolor.utils.distance(it, ownPosition) }
                ?: Integer.MAX_VALUE

            return distance1 - distance2
        }

    }
}
