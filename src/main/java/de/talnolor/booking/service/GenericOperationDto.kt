/*
 * Serializable named operation whose parameters default to null when absent.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

@Serializable
data class GenericOperationDto(
    val operation: String,
    val parameters: OperationParameters? = null
) : OperationDto() {
    /**
     * operationId simply returns the operation name.
     */
    override val operationId: String get() = operation
}
