/*
 * Serializable holder for an operation name and its parameter list, both optional and null by
 * default.
 */
package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.spf.service.OperationResponseDto")
data class OperationResponseDto(
    val operation: String? = null,
    val parameters: MutableList<ParameterDto>? = null,
)
