/*
 * Carries optional booking state properties and a current price, each null when absent.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

@Serializable
data class UsageDescriptorDto<out T : BookingStateProperties>(
    val properties: T? = null,
    val currentPrice: UsagePriceDto? = null
)
