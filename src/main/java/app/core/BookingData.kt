package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The booking result of a tariff: its booking object group, the fares' common data and the fare
 * version.
 */
@Serializable
@SerialName("de.talnolor.data.BookingData")
data class BookingData(
    val bg: TariffBookingObjectGroup? = null,
    val vt: TariffFareCommon? = null,
    val fv: String? = null
)
