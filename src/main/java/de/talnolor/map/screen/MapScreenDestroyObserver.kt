package de.talnolor.map.screen

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.whenStateAtLeast

suspend fun MapScreen.mapScreenDestroyObserver(lifecycle: Lifecycle) {
    lifecycle.whenStateAtLeast(Lifecycle.State.DESTROYED) {
        geometrySources.forEach {
            it.clear()
        }
        mapLayerManager.clear()
    }
}
