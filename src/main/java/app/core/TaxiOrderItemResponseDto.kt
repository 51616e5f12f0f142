package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Response DTO for a taxi order item.
 *
 * @param offer the offer
 * @param bookingInformation booking information
 */
@Serializable
@SerialName("de.talnolor.spf.service.TaxiOrderItemResponseDto")
data class TaxiOrderItemResponseDto(
    val offer: Offer<TaxiOrder, OfferProperties>? = null,
    val bookingInformation: BookingInformationDto<GefosBookingProperties>? = null
) : ContentSpec() {

    /**
     * Returns the offer as the layout part of the ContentSpec. It is null when the response
     * carried none.
     */
    override fun getLayout(): Offer<TaxiOrder, OfferProperties>? {
        return offer
    }

    /**
     * Returns the booking information as the items. It is also null by default.
     */
    override fun getItems(): BookingInformationDto<GefosBookingProperties>? {
        return bookingInformation
    }
}
