package app.core

import kotlinx.serialization.Required
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Serialized under the name TierUsageDto, and toString uses that same name so logged values match
 * the serialized type.
 */
@Serializable
@SerialName("de.talnolor.spf.service.TierUsageDto")
data class TierProperties(
    val createdAt: String? = null,
    val modifiedAt: String? = null,
    val orderId: String? = null,
    val bookingId: String? = null,
    val customerUid: String? = null,
    // Must be present when decoding and is always encoded
    @Required
    val provider: String? = "tier",
    val operations: List<TierOperation>? = null,
    val stateTimestamp: String? = null,
    val state: TicketUsageStatus? = null,
    val descriptor: UsageDescriptor<TierBookingStateProperties>? = null
) : ConnectionFilter() {
    /**
     * The ConnectionFilter members map onto usage fields: label is createdAt, description is
     * customerUid, key is orderId, code is provider.
     */
    override val label: String?
        get() = createdAt

    override val description: String?
        get() = customerUid

    override val options: UsageDescriptor<TierBookingStateProperties>?
        get() = descriptor

    override val key: String?
        get() = orderId

    override val code: String?
        get() = provider

    override val status: TicketUsageStatus?
        get() = state

    override fun toString(): String =
        "TierUsageDto(createdAt=$createdAt, modifiedAt=$modifiedAt, orderId=$orderId, bookingId=$bookingId, " +
            "customerUid=$customerUid, provider=$provider, operations=$operations, stateTimestamp=$stateTimestamp, " +
            "state=$state, descriptor=$descriptor)"

}
