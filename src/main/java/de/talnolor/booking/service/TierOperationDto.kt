/*
 * Serializable Tier operation whose operationId mirrors operation; parameters defaults to null, so
 * decoding accepts input without it.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

/*
 * Tier implementation of [OperationDto].
 */
@Serializable
data class TierOperationDto(val operation: String, val parameters: TierOperationParameters? = null) : OperationDto() {

    override val operationId get() = operation

}
