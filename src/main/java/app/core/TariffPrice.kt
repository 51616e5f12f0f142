/*
 * Holds a serializable tariff price; amount and upperBound default to -1 and the text fields to
 * null.
 */
package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.data.TariffPrice")
data class TariffPrice(
    val amount: Int = -1,
    val prefix: String? = null,
    val suffix: String? = null,
    val currency: String? = null,
    val upperBound: Int = -1
)
