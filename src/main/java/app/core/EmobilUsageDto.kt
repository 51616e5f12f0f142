/*
 * Holds one usage record as a serializable value and exposes it through the base-class accessors,
 * so generic callers read label, description, key, code, status and options without knowing the
 * field names. Every accessor returns one field directly. Equality and hashing are written out by
 * hand over all ten constructor fields.
 */
package app.core

import kotlinx.serialization.Required
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name fixes the type name used in serialized form, independent of the Kotlin package.
 * Because provider is marked required, decoding fails when its key is absent, even though it has a
 * default value.
 */
@Serializable
@SerialName("de.talnolor.spf.service.EmobilUsageDto")
class EmobilUsageDto
  (
  val createdAt: String? = null,
  val modifiedAt: String? = null,
  val orderId: String? = null,
  val bookingId: String? = null,
  val customerUid: String? = null,
  @Required val provider: String? = "stadtmobil_emobil",
  val operations: List<UsageOperationDto>? = null,
  val stateTimestamp: String? = null,
  val state: TicketUsageStatus? = null,
  val descriptor: UsageDescriptorDto<CasixBookingStateProperties>? = null
) : TierUsageBase() {
  // Each override returns its field as stored, with no copy or fallback. getCode therefore yields
  // the provider default unless null was passed or decoded.
  override fun getLabel(): String? {
    return this.createdAt
  }

  override fun getDescription(): String? {
    return this.customerUid
  }

  override fun getOptions(): UsageDescriptorDto<CasixBookingStateProperties>? {
    return this.descriptor
  }

  override fun getKey(): String? {
    return this.orderId
  }

  override fun getCode(): String? {
    return this.provider
  }

  override fun getStatus(): TicketUsageStatus? {
    return this.state
  }

  @Override
  override fun toString(): String {
    return "EmobilUsageDto(createdAt=$createdAt, modifiedAt=$modifiedAt, orderId=$orderId, bookingId=$bookingId, customerUid=$customerUid, provider=$provider, operations=$operations, stateTimestamp=$stateTimestamp, state=$state, descriptor=$descriptor)"
  }

  @Override
  override fun hashCode(): Int {
    // Folds the fields in the same order that equals compares them, multiplying by 31 at each step
    // and counting a null field as 0. Equal instances therefore always hash alike.
    var result = createdAt?.hashCode() ?: 0
    result = 31 * result + (modifiedAt?.hashCode() ?: 0)
    result = 31 * result + (orderId?.hashCode() ?: 0)
    result = 31 * result + (bookingId?.hashCode() ?: 0)
    result = 31 * result + (customerUid?.hashCode() ?: 0)
    result = 31 * result + (provider?.hashCode() ?: 0)
    result = 31 * result + (operations?.hashCode() ?: 0)
    result = 31 * result + (stateTimestamp?.hashCode() ?: 0)
    result = 31 * result + (state?.hashCode() ?: 0)
    result = 31 * result + (descriptor?.hashCode() ?: 0)
    return result
  }

  @Override
  override fun equals(other: Any?): Boolean {
    // Fields are checked in declaration order, and the first mismatch returns false. Lists and
    // descriptors compare by their own equals.
    if (this === other) return true
    if (other !is EmobilUsageDto) return false

    if (createdAt != other.createdAt) return false
    if (modifiedAt != other.modifiedAt) return false
    if (orderId != other.orderId) return false
    if (bookingId != other.bookingId) return false
    if (customerUid != other.customerUid) return false
    if (provider != other.provider) return false
    if (operations != other.operations) return false
    if (stateTimestamp != other.stateTimestamp) return false
    if (state != other.state) return false
    if (descriptor != other.descriptor) return false

    return true
  }

}
