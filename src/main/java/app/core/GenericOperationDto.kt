/*
 * Serializable data carrier pairing an operation name with optional parameters under a fixed
 * serial name.
 */
package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.spf.service.GenericOperationDto")
data class GenericOperationDto(
        override val operation: String,
        private val parameters: OperationParameters? = null) : BaseDto() {

}
