package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Class for serialization of fare properties
 *
 * @property comfortLevel The comfort level.
 */
@Serializable
@SerialName("de.talnolor.data.TariffFareProperties")
data class TariffFareProperties(val comfortLevel: String? = null)
