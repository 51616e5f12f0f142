/*
 * Holds one usage record in serializable form and maps its fields onto the generic UsageDto
 * accessors: orderId becomes the title, provider the subtitle and state the status.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Required
import kotlinx.serialization.Serializable

/**
 * Because provider is marked Required, decoding fails when the input lacks a provider key; the
 * "tier" default applies only when the class is built in code.
 */
@Serializable
data class TierUsageDto(
    val createdAt: String? = null,
    val modifiedAt: String? = null,
    val orderId: String? = null,
    val bookingId: String? = null,
    val customerUid: String? = null,
    @Required val provider: String? = "tier",
    val operations: List<UsageOperationDto>? = null,
    val stateTimestamp: String? = null,
    val state: String? = null,
    val descriptor: UsageDescriptorDto<TierBookingStateProperties>? = null
) : UsageDto() {
    /**
     * Passes the descriptor through unchanged, so it is null whenever the input omits it.
     */
    override val usageDescriptor: UsageDescriptorDto<TierBookingStateProperties>?
        get() = descriptor
    override val title: String?
        get() = orderId
    override val subtitle: String?
        get() = provider
    override val status: String?
        get() = state
}
