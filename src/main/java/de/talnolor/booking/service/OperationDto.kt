/*
 * Serializable abstract base, so each subclass must supply its own operation identifier.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

@Serializable
abstract class OperationDto {
    abstract val operationId: String
}
