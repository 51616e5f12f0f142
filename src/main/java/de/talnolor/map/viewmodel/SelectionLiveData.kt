/*
 * Stores the selected location request, dropping values equal to the current one, and marks the
 * model busy whenever the selection is cleared to null.
 */
package de.talnolor.map.viewmodel

import androidx.lifecycle.MutableLiveData
import app.core.MapLocationRequest

internal class SelectionLiveData(private val model: MapViewModel) : MutableLiveData<MapLocationRequest?>() {

    override fun setValue(value: MapLocationRequest?) {
        if (value != this.value) {
            if (value == null) {
                model.busyLive.value = true
            }
            super.setValue(value)
        }
    }

}
