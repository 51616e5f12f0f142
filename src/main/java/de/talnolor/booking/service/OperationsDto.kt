/*
 * Serializable wrapper for a list of OperationResponseDto entries, null when absent.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

@Serializable
data class OperationsDto(
    val operations: List<OperationResponseDto>? = null
)
