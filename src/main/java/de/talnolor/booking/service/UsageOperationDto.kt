/*
 * Carries one usage operation through JSON, keeping timestamps as unparsed strings and the payload
 * as an untyped JSON object.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * Each property defaults to null, so absent keys still decode.
 */
@Serializable
data class UsageOperationDto(
    val createdAt: String? = null,
    val modifiedAt: String? = null,
    val acceptedAt: String? = null,
    val failedAt: String? = null,
    val failReason: String? = null,
    val operationUid: String? = null,
    val source: String? = null,
    val operationState: String? = null,
    val operation: String? = null,
    val payload: JsonObject? = null
)
