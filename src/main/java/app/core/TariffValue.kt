package app.core

import kotlinx.serialization.Serializable

/**
 * The offer properties of a Tier scooter on the sales platform (same fields as the booking
 * server's TierOfferProperties); absent keys decode as null.
 */
@Serializable
data class TariffValue(
    val licensePlate: String? = null,
    val batteryLevel: Int? = null,
    val maxSpeed: Double? = null,
    val currency: String? = null,
    val rentalStartPrice: Int? = null,
    val rentalRunningPricePerMinute: Int? = null,
    val rentalPausedPricePerMinute: Int? = null,
    val feeOutsideOfBusinessArea: Int? = null,
    val vehicleType: String? = null,
    val hasHelmet: Boolean? = null,
    val hasHelmetBox: Boolean? = null,
) : OfferProperties()
