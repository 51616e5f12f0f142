/*
 * Serializable tier order response, written under a fixed serial name. Both fields default to
 * null, so they may be absent from the input. The ContentSpec getters return them, with getItems
 * giving the booking information and getLayout giving the offer.
 */
package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.spf.service.TierOrderItemResponseDto")
data class TierOrderItemResponseDto(
    val offer: Offer<TierOfferContext, TariffValue>? = null,
    val bookingInformation: BookingInformationDto<TierBookingProperties>? = null,
) : ContentSpec() {
    override fun getItems(): BookingInformationDto<TierBookingProperties>? = bookingInformation

    override fun getLayout(): Offer<TierOfferContext, TariffValue>? = offer
}
