/*
 * Kotlinx-serializable record of key, name, description, type and default value, all nullable
 * strings defaulting to null.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

@Serializable
data class OrderItemOfferParameterDto(
    val key: String? = null,
    val name: String? = null,
    val description: String? = null,
    val type: String? = null,
    val defaultValue: String? = null,
)
