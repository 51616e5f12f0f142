package de.talnolor.maps.utils

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.core.FollowCurrentPositionController

/**
 * Ends following the current position when the owner stops, so no location or compass updates
 * keep running while the screen is not shown.
 */
class LifeCyclerObserver(private val controller: FollowCurrentPositionController) : DefaultLifecycleObserver {
    override fun onStop(owner: LifecycleOwner) {
        controller.stopFollowing()
    }
}
