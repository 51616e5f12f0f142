package de.talnolor.maps.pojo

import kotlinx.serialization.Serializable

/**
 * Configuration for the circles which are shown in maps to indicate in which area the user can walk.
 */
@Serializable
data class WalkCircleConf(
    /**
     * Is this feature to be enabled?
     */
    public var enabled: Boolean = true,
    /**
     * Show a toggle button to toggle the display of walk range circles.
     */
    public var showToggleButton: Boolean = true,
    /**
     * The icon of the toggle button
     */
    public var iconResName: String = "haf_map_walkrange",
    /**
     * The circles indicating walking allowances. If minutes are provided, they will get converted into meter.
     */
    public var circles: List<WalkCircle> = emptyList(),
)
