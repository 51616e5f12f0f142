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
    val operations:    List<UsageOperation>?                 = null,
    val stateTimestamp: String?                              = null,
    val state:         UsageState?                           = null,
    val descriptor:    UsageDescriptor<TaxiDescriptorProperties>? = null
) : UsageBase() {
    override val code:        String? get() = provider
    override val key:         String? get() = orderId
    /**
     * Label shows the creation timestamp and description shows the customer uid, not display text.
     */
    override val label:       String? get() = createdAt
    override val description: String? get() = customerUid
    override val status:      UsageState? get() = state
    override val options:     UsageDescriptor<TaxiDescriptorProperties>? get() = descriptor
}
