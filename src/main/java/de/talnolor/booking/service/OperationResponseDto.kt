/*
 * Serializable pair of an operation string and its ParameterDto list; both default to null when
 * absent.
 */
package de.talnolor.booking.service

import app.core.ParameterDto
import kotlinx.serialization.Serializable

@Serializable
data class OperationResponseDto (
    val operation: String? = null,
    val parameters: List<ParameterDto>? = null
)
