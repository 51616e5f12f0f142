package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * State properties of a booking state response.
 */
@Serializable
@SerialName("de.talnolor.spf.service.GefosStateProperties")
data class GefosStateProperties(
    val licensePlate: String? = null,
    val taskVsStatus: String? = null,
    val taskStatus: String? = null,
    val lat: Double? = null,
    val lng: Double? = null,
) : BookingStateResponseProperties()
