/*
 * Serializable offer parameter for an order item. Every field is optional and defaults to null, so
 * keys absent from the input decode without error.
 */
package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.spf.service.OrderItemOfferParameterDto")
data class OrderItemOfferParameter(
    val key: String? = null,
    val name: String? = null,
    val description: String? = null,
    val type: String? = null,
    val defaultValue: String? = null,
    ) {
    /**
     * Prints the serial name's short form instead of this class's name.
     */
    override fun toString(): String =
        "OrderItemOfferParameterDto(key=$key, name=$name, description=$description, type=$type, defaultValue=$defaultValue)"
}
