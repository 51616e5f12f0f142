/*
 * Serializable operation request with an operation name and optional parameters, compared by value
 * on both fields.
 */
package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The SerialName sets the type name written for this class in polymorphic serialization,
 * independent of the Kotlin class name.
 */
@Serializable
@SerialName("de.talnolor.spf.service.TierOperationDto")
class TierOperationDto(
    override val operation: String,
    val parameters: MSPOperationParameters? = null
) : BaseDto() {
    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o == null || this.javaClass != o.javaClass) return false
        val that = o as TierOperationDto
        return operation == that.operation && parameters == that.parameters
    }

    override fun hashCode(): Int {
        // Null parameters count as 0, which matches equals treating two null parameters as equal.
        return operation.hashCode() * 31 + (parameters?.hashCode() ?: 0)
    }

    override fun toString(): String {
        return StringBuilder()
            .append("TierOperationDto(operation=").append(operation)
            .append(", parameters=").append(parameters)
            .append(")")
            .toString()
    }
}
