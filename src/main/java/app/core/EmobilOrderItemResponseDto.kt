/*
 * Serializable response with an optional offer and booking information, both null when absent,
 * which the ContentSpec overrides return.
 */
package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The SerialName replaces the Kotlin class name in serialized type information.
 */
@Serializable
@SerialName("de.talnolor.spf.service.EmobilOrderItemResponseDto")
data class EmobilOrderItemResponseDto(
    val offer: Offer<OfferRequestProperties, CasixOfferProperties>? = null,
    val bookingInformation: BookingInformationDto<CasixBookingProperties>? = null,
) : ContentSpec() {

    override fun getItems(): BookingInformationDto<CasixBookingProperties>? = bookingInformation

    override fun getLayout(): Offer<OfferRequestProperties, CasixOfferProperties>? = offer

    companion object
}
