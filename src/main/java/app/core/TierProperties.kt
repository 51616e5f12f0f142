/*
 * Serializable usage record for the tier provider whose TierUsageBase accessors expose selected
 * fields. The creation time is the label, the customer id the description, the order id the key,
 * the provider the code and the state the status.
 */
package app.core

import kotlinx.serialization.Required
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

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
    val operations: List<UsageOperationDto>? = null,
    val stateTimestamp: String? = null,
    val state: TicketUsageStatus? = null,
    val descriptor: UsageDescriptorDto<TierBookingStateProperties>? = null
) : TierUsageBase() {
    override fun getLabel(): String? = createdAt

    override fun getDescription(): String? = customerUid

    override fun getOptions(): UsageDescriptorDto<TierBookingStateProperties>? = descriptor

    override fun getKey(): String? = orderId

    override fun getCode(): String? = provider

    override fun getStatus(): TicketUsageStatus? = state

    /**
     * Uses the TierUsageDto name from the serial name instead of the class name, and lists all ten
     * constructor fields in declaration order.
     */
    override fun toString(): String =
        "TierUsageDto(createdAt=$createdAt, modifiedAt=$modifiedAt, orderId=$orderId, bookingId=$bookingId, " +
            "customerUid=$customerUid, provider=$provider, operations=$operations, stateTimestamp=$stateTimestamp, " +
            "state=$state, descriptor=$descriptor)"

}
