/*
 * Holds a booking's state details for serialization under a fixed serial name and exposes them
 * through the route interface, with the target location taken from endLocation.
 */
package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.spf.service.CasixBookingStateProperties")
data class CasixBookingStateProperties(
    val distanceInMeter: Int = -1,
    val note: String? = null,
    val returnSlotName: String? = null,
    val currentSlotName: String? = null,
    val returnPlaces: List<ReturnPlace>? = null,
    val startTime: String? = null,
    val endTime: String? = null,
    override val startLocation: Location2? = null,
    val endLocation: Location2? = null
) : BookingStateResponseProperties(), RouteProperties {
    override val targetLocation: Location2?
        get() = endLocation

    override val targetName: String?
        get() = endTime

    override val sourceName: String?
        get() = startTime
}
