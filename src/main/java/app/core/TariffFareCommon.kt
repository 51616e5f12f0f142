/*
 * Serializable list of tariff entities, empty by default, under a fixed serial name.
 */
package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.data.TariffFareCommon")
data class TariffFareCommon(
    val tariffEntities: List<TariffFareEntity> = mutableListOf()
)
