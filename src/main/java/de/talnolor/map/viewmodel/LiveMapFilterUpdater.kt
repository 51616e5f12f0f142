/*
 * Recomputes live map button visibility when the connection and journey filter changes, reading
 * the model's current map configuration and writing the result into the mediator.
 */
package de.talnolor.map.viewmodel

import androidx.lifecycle.MediatorLiveData
import app.core.ConnectionJourneyFilter
import de.talnolor.maps.data.MapConfiguration

/**
 * Updates whether the live map button is shown for a new connection and journey filter.
 */
internal class LiveMapFilterUpdater(private val data: MediatorLiveData<Boolean>,
                                    private val model: MapViewModel) : (ConnectionJourneyFilter) -> Unit {

    override fun invoke(value: ConnectionJourneyFilter) {
        val configuration = model.mapConfiguration.value
        val liveMapConfiguration = configuration?.liveMapConfiguration
        // Visible only with a configuration whose livemapButton is set, and then only if one
        // filter requirement is off or the filter already holds a connection or journey.
        val visible = configuration != null && liveMapConfiguration != null && liveMapConfiguration.livemapButton &&
                (!liveMapConfiguration.connectionFilter || !liveMapConfiguration.journeyFilter
                        || value.connectionFilter != null || value.journeyFilter != null)
        data.value = visible
    }

}
