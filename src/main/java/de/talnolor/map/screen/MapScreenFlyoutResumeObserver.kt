package de.talnolor.map.screen

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import de.talnolor.maps.flyout.MapFlyout

/**
 * Executes the provided callback the first time the provided [flyout] is in resumed state. It then removes itself as
 * the observer.
 */
class MapScreenFlyoutResumeObserver(
    private val callback: () -> Unit,
    private val flyout: MapFlyout
) : LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResumed() {
        // The observer is removed after the callback runs, so later resumes do not call it again.
        callback()
        flyout.lifecycle.removeObserver(this)
    }
}
