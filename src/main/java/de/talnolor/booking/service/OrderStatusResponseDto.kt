/*
 * Serializable reply for an order's status; every field defaults to null, so missing keys still
 * decode.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

@Serializable
data class OrderStatusResponseDto(
    val orderStatus: String? = null,
    val orderPhase: String? = null,
    val bookings: List<String>? = null,
    val errors: List<ExampleError>? = null
)
