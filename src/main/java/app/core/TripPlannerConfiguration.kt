package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Encoded data names this type by serial name, not class name.
 */
@Serializable
@SerialName("de.talnolor.planner.TripPlannerConfiguration")
open class TripPlannerConfiguration(
    var nextLocation: Int? = null,
    var autoStartSearch: Boolean = false,
    var offline: Boolean = false,
)
