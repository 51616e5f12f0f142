/*
 * Serializable value that holds a list of ints plus optional origin and destination stations. Its
 * equality, hash and text form all use these three fields, in the way a data class would.
 */
package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The fixed serial name keeps the encoded type name independent of this class's Kotlin package.
 */
@Serializable
@SerialName("de.talnolor.data.TariffSpatialFareValidity")
class TariffSpatialFareValidity(
    val vList: List<Int> = ArrayList(),
    val destinationStation: Int? = null,
    val originStation: Int? = null
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TariffSpatialFareValidity) return false

        if (vList != other.vList) return false
        if (destinationStation != other.destinationStation) return false
        return originStation == other.originStation
    }

    override fun hashCode(): Int {
        var result = vList.hashCode()
        // A null station hashes as 0. For example, an empty list (hash 1), a null destination and
        // origin 5 give 31·(31·1+0)+5 = 966.
        result = 31 * result + (destinationStation?.hashCode() ?: 0)
        result = 31 * result + (originStation?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String =
        "TariffSpatialFareValidity(vList=$vList, destinationStation=$destinationStation, originStation=$originStation)"
}
