/*
 * Serializable taxi offer request holding a context string and a TaxiBookingContext, where id
 * reports the context and currency reports providerId. Equality and hashing use context and
 * properties only, so requests differing just in providerId are equal.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Required
import kotlinx.serialization.Serializable

@Serializable
public class TaxiOfferRequestDto(
        public var context: String,
        public var properties: TaxiBookingContext
) : OfferRequestDto() {
    override val currency: String
        get() = providerId

    override val id: String
        get() = context

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TaxiOfferRequestDto) return false

        if (context != other.context) return false
        if (properties != other.properties) return false

        return true
    }

    override fun hashCode(): Int {
        var result = context?.hashCode() ?: 0
        result = 31 * result + (properties?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "TaxiOfferRequestDto(context=$context, properties=$properties)"
    }

    @Required
    public var providerId: String = "taxi_deutschland"
}
