/*
 * Serializable holder of a required TariffFareEntity and an integer type that defaults to 0.
 */
package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.data.TariffLocationDataModel")
data class TariffLocationDataModel(
    val loc: TariffFareEntity,
    val type: Int = 0
)
