package de.talnolor.map.viewmodel

import android.app.Application
import app.core.MapLoader

/**
 * Loads the map provider for the application context and the model's configuration.
 */
internal class MapProviderLoader(private val model: MapViewModel, private val provider: String) {

    /**
     * Uses the application context, so the provider is not bound to an activity lifecycle.
     */
    suspend fun load() = MapLoader.createMapProvider(model.getApplication<Application>().applicationContext, model.configName, provider)

}
