/*
 * Serializable pair of string lists, id and outputName; each falls back to an empty list when
 * absent.
 */
package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.data.TariffFareEntity")
data class TariffFareEntity(
    val id: List<String> = ArrayList(),
    val outputName: List<String> = ArrayList()
)
