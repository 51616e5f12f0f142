package de.talnolor.map.viewmodel

import app.core.FollowMode
import de.talnolor.maps.events.CameraEvent
import de.talnolor.utils.livedata.Event

/**
 * Determines the camera mode: none if [talnolorProduct] is null, free while free movement is requested
 * or the latest camera event came from the user, follow otherwise.
 */
internal object CameraModeResolver : (Event<CameraEvent>?, String?, Boolean?) -> FollowMode {
    override fun invoke(
        cameraEvent: Event<CameraEvent>?,
        talnolorProduct: String?,
        allowUserInteraction: Boolean?
    ): FollowMode = if (talnolorProduct == null) FollowMode.NONE
    else if (allowUserInteraction == true) FollowMode.FREE
    else if (cameraEvent?.peek()?.userInteraction == true) FollowMode.FREE
    else FollowMode.FOLLOW
}
