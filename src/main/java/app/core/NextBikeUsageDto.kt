/*
 * Serializable record of a bike booking usage whose fields back the generic accessors of
 * TierUsageBase: the label comes from createdAt, the description from customerUid, the key from
 * orderId, the code from provider and the status from state.
 */
package app.core

import kotlinx.serialization.Required
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * This serial name, not the Kotlin class name, identifies the type in serialized data.
 */
@Serializable
@SerialName("de.talnolor.spf.service.NextBikeUsageDto")
data class NextBikeUsageDto(
    val createdAt: String? = null,
    val modifiedAt: String? = null,
    val orderId: String? = null,
    val bookingId: String? = null,
    val customerUid: String? = null,
    @Required val provider: String? = "nextbike",
    val operations: List<UsageOperationDto>? = null,
    val stateTimestamp: String? = null,
    val state: TicketUsageStatus? = null,
    val descriptor: UsageDescriptorDto<NextbikeBookingStateProperties>? = null
) : TierUsageBase() {
    override fun getLabel(): String? {
        return createdAt
    }

    override fun getDescription(): String? {
        return customerUid
    }

    override fun getOptions(): UsageDescriptorDto<NextbikeBookingStateProperties>? {
        return descriptor
    }

    override fun getKey(): String? {
        return orderId
    }

    override fun getCode(): String? {
        return provider
    }

    override fun getStatus(): TicketUsageStatus? {
        return state
    }
}
