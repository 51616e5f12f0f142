/*
 * Kotlinx-serializable key and value pair of nullable strings; absent fields decode to null.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

@Serializable
data class OrderItemOfferPropertyDto(
    val key: String? = null,
    val value: String? = null,
)
