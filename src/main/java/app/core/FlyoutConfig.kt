package app.core

import de.talnolor.maps.flyout.MapFlyout

/**
 * An extra, local config for flyouts in our map.
 */
class FlyoutConfig(
    /** The [MapFlyout] that provides the flyout view */
    val flyoutViewProvider: MapFlyout,
    /**
     * If the flyout is visible for the point of interest.
     */
    val visible: Boolean,
    /** If the flyout can be dismissed for the point of interest. */
    val dismissible: Boolean?
) {
    /**
     * Shorthand for a flyout that is always visible and whose dismissibility is left null.
     */
    constructor(flyoutViewProvider: MapFlyout) : this(flyoutViewProvider, true, null)
}
