/*
 * Holds one usage operation as serializable data: timestamps, a failure reason, identifiers, a
 * state and a free JSON payload. Every field defaults to null, so JSON that lacks a key still
 * decodes.
 */
package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * The fixed serial name below, not the Kotlin class name, identifies this type in polymorphic
 * JSON.
 */
@Serializable
@SerialName("de.talnolor.spf.service.UsageOperationDto")
public data class UsageOperationDto(
  public val createdAt: String? = null,
  public val modifiedAt: String? = null,
  public val acceptedAt: String? = null,
  public val failedAt: String? = null,
  public val failReason: String? = null,
  public val operationUid: String? = null,
  public val source: String? = null,
  public val operationState: SubscriptionStatus? = null,
  public val operation: String? = null,
  public val payload: JsonObject? = null,
)
