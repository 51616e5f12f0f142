/*
 * Serializable order item that carries an optional offer and optional booking information, both
 * null by default, and exposes them through the ContentSpec overrides.
 */
package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.spf.service.DefaultOrderItemResponseDto")
data class DefaultOrderItemResponseDto(
    val offer: Offer<OfferRequestProperties, OfferProperties>? = null,
    val bookingInformation: BookingInformationDto<BookResponseProperties>? = null,
) : ContentSpec() {

    /**
     * Hands back the booking information, not a list; null when the item was built or decoded
     * without one.
     */
    override fun getItems(): BookingInformationDto<BookResponseProperties>? {
        return bookingInformation
    }

    /**
     * Hands back the offer, or null when there is none.
     */
    override fun getLayout(): Offer<OfferRequestProperties, OfferProperties>? {
        return offer
    }
}
