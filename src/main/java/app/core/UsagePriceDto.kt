/*
 * Serializable price with an optional integer value and currency, both null by default.
 */
package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.spf.service.UsagePriceDto")
data class UsagePriceDto(val value: Int? = null, val currency: String? = null)
