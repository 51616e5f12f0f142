/*
 * Holds the state of a bike rental, decoded under a fixed serial name. Every field is optional and
 * defaults to null.
 */
package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.spf.service.NextbikeBookingStateProperties")
data class NextbikeBookingStateProperties(
    val rentalId: String? = null,
    val code: String? = null,
    val bikeType: String? = null,
    val bikeNumber: String? = null,
    val lockTypes: List<String>? = null,
    val returnViaApp: Boolean? = null,
    override val startLocation: Location2? = null,
    val endLocation: Location2? = null,
    val startTime: String? = null,
    val endTime: String? = null,
) : BookingStateResponseProperties(), RouteProperties {
    /**
     * These map the route properties onto the rental: the target is the end location, and the
     * target and source names are the end and start time strings.
     */
    override val targetLocation: Location2?
        get() = endLocation
    override val targetName: String?
        get() = endTime
    override val sourceName: String?
        get() = startTime
}
