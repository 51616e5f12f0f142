package de.talnolor.map.viewmodel

import androidx.lifecycle.MediatorLiveData
import de.talnolor.maps.data.MapConfiguration

/**
 * Updates whether the live map button is shown for a new map configuration.
 */
internal class LiveMapButtonUpdater(private val data: MediatorLiveData<Boolean>)
    : (MapConfiguration) -> Unit {

    override fun invoke(value: MapConfiguration) {
        val liveMapConfiguration = value.liveMapConfiguration
        // Shown unless both filters are required. Example: connectionFilter=true and
        // journeyFilter=true hides it; either being false shows it.
        data.value = liveMapConfiguration != null && liveMapConfiguration.livemapButton &&
                (!liveMapConfiguration.connectionFilter || !liveMapConfiguration.journeyFilter)
    }

}
