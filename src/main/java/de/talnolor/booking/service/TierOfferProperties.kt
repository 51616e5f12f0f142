/*
 * Holds the optional vehicle, price and equipment details of one offer as a serializable subtype
 * of OfferProperties.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so kotlinx.serialization accepts input that omits any of them.
 */
@Serializable
data class TierOfferProperties(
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
