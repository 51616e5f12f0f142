/*
 * Posts whether location search is enabled, from the model's configuration, map visibility and map
 * readiness.
 */
package de.talnolor.map.viewmodel

import androidx.lifecycle.MediatorLiveData
import app.core.post
import de.talnolor.maps.data.MapConfiguration

/**
 * Recomputes whether the location search is enabled.
 */
internal class LocationSearchEnabledUpdater(
    private val data: MediatorLiveData<Boolean>,
    private val model: MapViewModel
) : () -> Unit {

    override fun invoke() {
        // The configuration flag alone is enough; otherwise the map must be both visible and
        // ready, with null counting as false.
        val visible = model.mapConfiguration.value?.isLocationSearchEnabled == true ||
            (model.mapVisibleLive.value == true && model.mapReadyLive.value == true)
        post(data, visible)
    }

}
