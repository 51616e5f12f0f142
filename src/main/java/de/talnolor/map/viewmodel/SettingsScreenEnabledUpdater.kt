/*
 * Posts whether the settings screen is enabled: tracking must be on, the map visible and the
 * configuration flag set, with any null counting as false.
 */
package de.talnolor.map.viewmodel

import androidx.lifecycle.MediatorLiveData
import app.core.post

/**
 * Recomputes whether the settings screen is enabled.
 */
internal class SettingsScreenEnabledUpdater(
    private val data: MediatorLiveData<Boolean>,
    private val model: MapViewModel
) : () -> Unit {

    override fun invoke() {
        val settingsScreenEnabled =
            model.trackingEnabledLive.value == true && model.mapVisibleLive.value == true &&
            model.mapConfiguration.value?.isSettingsScreenEnabled == true
        post(data, settingsScreenEnabled)
    }

}
