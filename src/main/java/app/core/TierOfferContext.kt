/*
 * Serializable offer request properties with latitude, longitude and vehicle id, encoded under a
 * fixed serial name.
 */
package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.spf.service.TierOfferContext")
data class TierOfferContext(
    val lat: Double,
    val lng: Double,
    val vehicleId: String
) : OfferRequestProperties()
