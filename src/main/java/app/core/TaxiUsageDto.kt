/*
 * Serializable taxi usage record, stored under a fixed serial name. Every field defaults to null
 * except provider. The base-class accessors read provider, orderId, createdAt, customerUid, state
 * and descriptor.
 */
package app.core

import kotlinx.serialization.Required
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/* usage — taxi usage entry, inherits the base usage fields. */
@Serializable
@SerialName("de.talnolor.spf.service.TaxiUsageDto")
data class TaxiUsageDto(
    val createdAt:     String?                               = null,
    val modifiedAt:    String?                               = null,
    val orderId:       String?                               = null,
    val bookingId:     String?                               = null,
    val customerUid:   String?                               = null,
    @Required
    val provider:      String?                               = "taxi_deutschland",
    val operations:    List<UsageOperationDto>?                 = null,
    val stateTimestamp: String?                              = null,
    val state:         TicketUsageStatus?                           = null,
    val descriptor:    UsageDescriptorDto<GefosStateProperties>? = null
) : TierUsageBase() {
    override fun getCode(): String? = provider
    override fun getKey(): String? = orderId
    override fun getLabel(): String? = createdAt
    override fun getDescription(): String? = customerUid
    override fun getStatus(): TicketUsageStatus? = state
    override fun getOptions(): UsageDescriptorDto<GefosStateProperties>? = descriptor
}
