/*
 * Suspends while the lifecycle is at least CREATED. Once the coroutine is cancelled, the finally
 * block clears every geometry source and the layer manager.
 */
package de.talnolor.map.screen

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.whenStateAtLeast
import kotlinx.coroutines.awaitCancellation

suspend fun MapScreen.mapScreenDestroyObserver(lifecycle: Lifecycle) {
    lifecycle.whenStateAtLeast(Lifecycle.State.CREATED) {
        try {
            awaitCancellation()
        } finally {
            geometrySources.forEach {
                it.clear()
            }
            mapLayerManager.clear()
        }
    }
}
