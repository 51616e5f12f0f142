/*
 * Serializable order response holding number, process id, state names, customer, line items and
 * tax-inclusive total.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

/**
 * Defaults let id, createdAt and deviceId be missing from input; all other fields are required
 * when decoding.
 */
@Serializable
data class OrderResponseDto(
    val id: Long? = null,
    val createdAt: String? = null,
    val orderNumber: String,
    val orderProcessId: String,
    val states: List<String>,
    val customer: OrderServiceCustomerDto,
    val items: List<OrderItemResponseDto>,
    val totalPriceWithTax: Long,
    val deviceId: String? = null,
)
