/*
 * Turns map target and start events into location selections, passing the larger distance for a
 * target and the smaller one for a start.
 */
package app.core

import de.talnolor.data.Location
import de.talnolor.map.viewmodel.MapViewModel

class StationSetterListener @JvmOverloads constructor(
    private val stationSetter: LocationSelectionListener2,
    private val mMinDistance: Int = 100,
    private val mMaxDistance: Int = 200
) : MapViewModel.MapCallback {
    override fun onTarget(location: Location) {
        stationSetter.onLocationSelected(location, mMaxDistance)
    }

    override fun onStart(location: Location) {
        stationSetter.onLocationSelected(location, mMinDistance)
    }
}
