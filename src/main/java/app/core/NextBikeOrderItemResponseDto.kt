/*
 * Serializable response that pairs an optional offer with optional booking information and hands
 * them to ContentSpec through getLayout and getItems. Equality and hashing are value-based over
 * both fields.
 */
package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name fixes the type identifier written when this class is serialized polymorphically.
 */
@Serializable
@SerialName("de.talnolor.spf.service.NextBikeOrderItemResponseDto")
class NextBikeOrderItemResponseDto(
    val offer: Offer<OfferRequestProperties, OfferDetails>? = null,
    val bookingInformation: BookingInformationDto<NextBikeBookingProperties>? = null
) : ContentSpec() {
    /**
     * getItems returns the booking information, not the offer.
     */
    override fun getItems(): BookingInformationDto<NextBikeBookingProperties>? =
        bookingInformation

    override fun getLayout(): Offer<OfferRequestProperties, OfferDetails>? =
        offer

    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other !is NextBikeOrderItemResponseDto -> false
            offer != other.offer -> false
            else -> bookingInformation == other.bookingInformation
        }
    }

    /**
     * Null fields count as 0, so with an offer hash of h and no booking information the result is
     * 31 * h.
     */
    override fun hashCode(): Int {
        var result = 0
        result = 31 * result + (offer?.hashCode() ?: 0)
        result = 31 * result + (bookingInformation?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return StringBuilder("NextBikeOrderItemResponseDto(offer=")
            .append(offer)
            .append(", bookingInformation=")
            .append(bookingInformation)
            .append(')')
            .toString()
    }
}
