/*
 * Serializable usage record whose fields all default to null, so absent keys decode to null; it
 * maps those fields onto the accessors of TierUsageBase.
 */
package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name fixes the type discriminator written and expected when this class is serialized
 * polymorphically.
 */
@Serializable
@SerialName("de.talnolor.spf.service.DefaultUsageDto")
data class DefaultUsageDto(
    val createdAt: String? = null,
    val modifiedAt: String? = null,
    val orderId: String? = null,
    val bookingId: String? = null,
    val customerUid: String? = null,
    val provider: String? = null,
    val operations: List<UsageOperationDto>? = null,
    val stateTimestamp: String? = null,
    val state: TicketUsageStatus? = null,
    val descriptor: UsageDescriptorDto<BookingStateResponseProperties>? = null
): TierUsageBase() {

    /**
     * The label is the raw creation timestamp string, returned unparsed.
     */
    override fun getLabel(): String? {
        return createdAt
    }

    override fun getDescription(): String? {
        return customerUid
    }

    override fun getOptions(): UsageDescriptorDto<BookingStateResponseProperties>? {
        return descriptor
    }

    /**
     * The key comes from orderId, not bookingId.
     */
    override fun getKey(): String? {
        return orderId
    }

    /**
     * The code is the provider value.
     */
    override fun getCode(): String? {
        return provider
    }

    override fun getStatus(): TicketUsageStatus? {
        return state
    }

}
