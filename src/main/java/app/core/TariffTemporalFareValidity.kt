/*
 * Serializable pair of optional begin date and time strings under a fixed serial name.
 */
package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.data.TariffTemporalFareValidity")
data class TariffTemporalFareValidity(
    val beginDate: String? = null,
    val beginTime: String? = null
)
