/*
 * Holds the current flyout, substituting the model's default for null and ignoring any set whose
 * flyout view provider equals the one already held.
 */
package de.talnolor.map.viewmodel

import androidx.lifecycle.MutableLiveData
import app.core.FlyoutConfig

internal class FlyoutStateLiveData(private val model: MapViewModel) : MutableLiveData<FlyoutConfig?>() {

    override fun setValue(value: FlyoutConfig?) {
        val newValue = value ?: model.defaultFlyout
        val previous = this.value?.flyoutViewProvider
        val newFlyout = newValue?.flyoutViewProvider
        if (previous != newFlyout) {
            super.setValue(newValue)
        }
        // otherwise: do nothing and thus do not update the value
    }

}
