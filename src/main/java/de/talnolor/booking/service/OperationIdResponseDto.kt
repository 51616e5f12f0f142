/*
 * Module-internal serializable holder whose single operation identifier is required and never
 * null.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

@Serializable
internal data class OperationIdResponseDto(
    val operationId: String
)
