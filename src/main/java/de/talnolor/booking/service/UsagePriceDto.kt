/*
 * Serializable amount and currency pair, where either may be null when absent.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

@Serializable
data class UsagePriceDto(
    val value: Int? = null,
    val currency: String? = null
)
