/*
 * One page of orders, with paging data and items; both fields are required when decoding.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

@Serializable
data class OrdersListResponseDto(
    val page: PageResponseDto,
    val items: List<OrderResponseDto>
)
