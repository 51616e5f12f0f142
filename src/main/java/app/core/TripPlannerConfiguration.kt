/*
 * Serializable trip planner settings that default to no next location, no automatic search start
 * and offline mode off.
 */
package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.planner.TripPlannerConfiguration")
open class TripPlannerConfiguration(
    open var nextLocation: Int? = null,
    open var autoStartSearch: Boolean = false,
    open var offline: Boolean = false,
)
