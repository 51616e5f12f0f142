/*
 * Serializable holder for one order number, which decodes as null when absent.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

@Serializable
data class OrderNumberDto(
    val orderNumber: String? = null
)
