/*
 * Persists each new live map state through the factory when the current map configuration asks for
 * persistent settings, then stores it; without a configuration nothing is saved.
 */
package de.talnolor.map.viewmodel

import androidx.lifecycle.MutableLiveData
import app.core.LiveMapState
import de.talnolor.maps.data.MapConfiguration

internal class SettingsSavingLiveData(private val model: MapViewModel) : MutableLiveData<LiveMapState?>() {

    override fun setValue(value: LiveMapState?) {
        model.mapConfiguration.value?.let { config ->
            if (config.saveSettingsPersistent) {
                LiveMapState.LiveMapStateFactory.saveSettings(value, config)
            }
        }
        super.setValue(value)
    }

}
