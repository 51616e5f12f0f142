/*
 * Serializable set of optional taxi request fields: start time, pickup and destination addresses,
 * a message, a feature list and GeoLocation endpoints. Every field defaults to null, so decoding
 * accepts any subset of them. equals, hashCode and toString all walk the same ten fields in
 * declaration order, so equal objects always get equal hashes.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

@Serializable
public class TaxiOfferRequestProperties(
        public val centerName: String? = null,
        public val startTime: String? = null,
        public val street: String? = null,
        public val city: String? = null,
        public val destStreet: String? = null,
        public val destCity: String? = null,
        public val message: String? = null,
        public val features: List<Feature>? = null,
        public val start: GeoLocation? = null,
        public val end: GeoLocation? = null
) : OfferRequestProperties() {

    /**
     * Each field compares with ==, so null matches null and the features lists match element by
     * element.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TaxiOfferRequestProperties) return false

        if (centerName != other.centerName) return false
        if (startTime != other.startTime) return false
        if (street != other.street) return false
        if (city != other.city) return false
        if (destStreet != other.destStreet) return false
        if (destCity != other.destCity) return false
        if (message != other.message) return false
        if (features != other.features) return false
        if (start != other.start) return false
        if (end != other.end) return false

        return true
    }

    /**
     * Folds each field hash as result = 31 * result + h, with null counting as 0. With only
     * startTime set to hash h and the rest null, the result is h * 31^8, wrapping on Int overflow.
     */
    override fun hashCode(): Int {
        var result = centerName?.hashCode() ?: 0
        result = 31 * result + (startTime?.hashCode() ?: 0)
        result = 31 * result + (street?.hashCode() ?: 0)
        result = 31 * result + (city?.hashCode() ?: 0)
        result = 31 * result + (destStreet?.hashCode() ?: 0)
        result = 31 * result + (destCity?.hashCode() ?: 0)
        result = 31 * result + (message?.hashCode() ?: 0)
        result = 31 * result + (features?.hashCode() ?: 0)
        result = 31 * result + (start?.hashCode() ?: 0)
        result = 31 * result + (end?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "TaxiOfferRequestProperties(centerName=$centerName, startTime=$startTime, street=$street, city=$city" +
                ", destStreet=$destStreet, destCity=$destCity, message=$message, features=$features, start=$start" +
                ", end=$end)"
    }
}
