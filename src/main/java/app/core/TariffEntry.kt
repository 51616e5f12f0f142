package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One bookable object of a booking result. The index fields point into the fare entities of the
 * booking data (TariffFareCommon.tariffEntities).
 */
@Serializable
@SerialName("de.talnolor.data.TariffEntry")
data class TariffEntry(
    val comfort: TariffFareProperties? = null,
    val price: TariffFarePrice? = null,
    val relation: TariffSpatialFareValidity? = null,
    val departure: TariffTemporalFareValidity? = null,
    val arrivalStationIndex: String? = null,
    val isProduct: Boolean = false,
    val name: String? = null,
    val departureStationIndex: Int? = null,
    val path: String? = null,
    val trainIndex: String? = null
)
