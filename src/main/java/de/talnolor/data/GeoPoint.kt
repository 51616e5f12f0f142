/*
 * Stores a coordinate as whole micro-degrees and converts to and from degrees through the factor
 * 1E6. Equality, hashing and the text form all use the two integers, so points that truncate to
 * the same micro-degree compare equal.
 */
package de.talnolor.data

import android.location.Location
import de.talnolor.gson.annotations.SerializedName
import de.talnolor.proguard.KeepFields
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A geographic point whose latitude and longitude are stored as integer micro-degrees (E6).
 */
@KeepFields
@Serializable
class GeoPoint(@SerializedName("lat") @SerialName("lat") val latitudeE6: Int, @SerializedName("lon") @SerialName("lon") val longitudeE6: Int) {

    /**
     * toInt truncates toward zero, so 52.5200008 becomes 52520000 and -13.4049999 becomes
     * -13404999.
     */
    constructor(latitude: Double, longitude: Double) : this((latitude * MERCATOR_FACTOR).toInt(), (longitude * MERCATOR_FACTOR).toInt())

    constructor(location: Location) : this(location.latitude, location.longitude)

    val latitude: Double
        get() = latitudeE6 / MERCATOR_FACTOR
    val longitude: Double
        get() = longitudeE6 / MERCATOR_FACTOR

    override fun equals(other: Any?): Boolean {

        if (other !is GeoPoint) return false

        return if (longitudeE6 == other.longitudeE6 && latitudeE6 == other.latitudeE6) {
            true
        } else false
    }

    override fun hashCode(): Int {
        // Equal points print the same text, so hashing that text stays consistent with equals.
        return toString().hashCode()
    }

    /**
     * @return True if latitude and longitude are valid coordinates.
     */
    fun isValid(): Boolean {
        // Exactly (0, 0) counts as invalid, and the range bounds are inclusive.
        return !(latitudeE6 == 0 && longitudeE6 == 0) && latitudeE6 <= 90E6
                && latitudeE6 >= -90E6 && longitudeE6 <= 180E6 && longitudeE6 >= -180E6
    }

    override fun toString(): String {
        return "[$latitudeE6, $longitudeE6]"
    }

    companion object {

        private const val MERCATOR_FACTOR = 1E6
    }
}
