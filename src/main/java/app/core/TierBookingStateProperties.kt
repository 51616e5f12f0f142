/*
 * Carries a rental's booking state in serialized form, reads the startedAt and endedAt keys into
 * startTime and endTime, and exposes the state as RouteProperties.
 */
package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.spf.service.TierBookingStateProperties")
data class TierBookingStateProperties(
    val batteryLevel: Int? = null,
    @SerialName("startedAt")
    val startTime: String? = null,
    @SerialName("endedAt")
    val endTime: String? = null,
    override val startLocation: Location2? = null,
    val endLocation: Location2? = null,
    val vehicleCode: Int? = null,
    val licensePlate: String? = null,
    val rentalId: String? = null
) : BookingStateResponseProperties(), RouteProperties {

    /**
     * The route's source and target names are the start and end time strings, not place names.
     */
    override val sourceName
        get() = startTime

    override val targetLocation
        get() = endLocation

    override val targetName
        get() = endTime
}
