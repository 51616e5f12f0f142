/*
 * Serializable holder of optional usage properties and the current price, both defaulting to null
 * when absent.
 */
package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.spf.service.UsageDescriptorDto")
data class UsageDescriptorDto<T : BookingStateResponseProperties>(
    val properties: T? = null,
    val currentPrice: UsagePriceDto? = null
)
