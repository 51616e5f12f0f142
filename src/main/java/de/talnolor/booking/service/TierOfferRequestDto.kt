/*
 * Serializable Tier offer request; its id reads the mutable context, so reassigning context
 * changes id.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Required
import kotlinx.serialization.Serializable

/*
 * Tier implementation of [OfferRequestDto].
 */
@Serializable
data class TierOfferRequestDto(
    var context: String,
    val properties: TierBookingContext
) : OfferRequestDto() {

    @Required
    var providerId = "tier"

    override val id get() = context

    override val currency get() = providerId

}
