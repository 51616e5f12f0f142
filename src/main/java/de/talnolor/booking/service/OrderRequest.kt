/*
 * Serializable order request: optional device identifier plus a required list of order items.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

@Serializable
data class OrderRequest(
    val deviceId: String? = null,
    val orderItems: List<OrderItemRequestDto>
)
