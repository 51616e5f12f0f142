/*
 * Holds one serializable booking usage record with every field nullable and defaulting to null,
 * and maps its descriptor, order id, provider and state onto the UsageDto overrides.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

@Serializable
public data class DefaultUsageDto(
    public val createdAt: String? = null,
    public val modifiedAt: String? = null,
    public val orderId: String? = null,
    public val bookingId: String? = null,
    public val customerUid: String? = null,
    public val provider: String? = null,
    public val operations: List<UsageOperationDto>? = null,
    public val stateTimestamp: String? = null,
    public val state: String? = null,
    public val descriptor: UsageDescriptorDto<BookingStateProperties>? = null,
) : UsageDto() {
  override val usageDescriptor: UsageDescriptorDto<BookingStateProperties>?
    get() = descriptor
  /**
   * The order id serves as the title, so a record without one has a null title.
   */
  override val title: String?
    get() = orderId
  override val subtitle: String?
    get() = provider
  override val status: String?
    get() = state
}
