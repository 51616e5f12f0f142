package de.talnolor.map.viewmodel

import app.core.MobilityMapState

/**
 * Whether the quick selection item is enabled and the index is not negative.
 */
internal object QuickSelectionEnabledPredicate : (Int?, MobilityMapState?) -> Boolean {

    override fun invoke(
        maxZoomIndex: Int?,
        currentState: MobilityMapState?
    ): Boolean {
        val zoomedInTrafficInfo = currentState?.findTrafficItem()
        // A null maxZoomIndex counts as 0 and passes the check; only -1 or below fails it, as does
        // a missing state or a disabled traffic item.
        return currentState != null && zoomedInTrafficInfo != null && zoomedInTrafficInfo.isEnabled && (maxZoomIndex
            ?: 0) > -1
    }

}
