/*
 * Maps a serializable taxi usage record onto UsageDto: title reads orderId, subtitle reads
 * provider, status reads state, and usageDescriptor reads descriptor.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Required
import kotlinx.serialization.Serializable

@Serializable
data class TaxiUsageDto(
    val createdAt: String? = null,
    val modifiedAt: String? = null,
    val orderId: String? = null,
    val bookingId: String? = null,
    val customerUid: String? = null,
    @Required val provider: String? = "taxi_deutschland",
    val operations: List<UsageOperationDto>? = null,
    val stateTimestamp: String? = null,
    val state: String? = null,
    val descriptor: UsageDescriptorDto<TaxiBookingStateProperties>? = null
) : UsageDto() {
    override val usageDescriptor: UsageDescriptorDto<TaxiBookingStateProperties>?
        get() = descriptor
    override val title: String?
        get() = orderId

    override val subtitle: String?
        get() = provider

    override val status: String?
        get() = state
}
