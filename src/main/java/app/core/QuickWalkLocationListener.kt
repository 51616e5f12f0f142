package app.core

import de.talnolor.android.R
import de.talnolor.maps.component.ZoomPositionBuilder
import de.talnolor.positioning.GeoPositioning
import de.talnolor.positioning.ILocationServiceListener

internal class QuickWalkLocationListener(
    private val controller: FollowCurrentPositionController
) : ILocationServiceListener {

    /**
     * Accurate fixes zoom the map to the fix and reset the clock. Inaccurate ones start a clock on
     * the first such fix, and once 7000 ms have passed since then, following stops with a message.
     */
    override fun onLocationFound(positioning: GeoPositioning?) {
        if (positioning == null) return
        if (!controller.isFollowing()) return

        if (controller.isAccurateEnough(positioning)) {
            controller.lastFixTime = null
            controller.getMapViewModel().zoomTo(
                ZoomPositionBuilder()
                    .setBoundsValue(positioning.point)
                    .setBearingValue(controller.getAnimatedWidth())
                    .setIsAnimated(true)
                    .setZoomValue(20f)
                    .setTiltValue(90f)
            )
        } else if (controller.lastFixTime == null) {
            controller.lastFixTime = System.currentTimeMillis()
        } else if (System.currentTimeMillis() - controller.lastFixTime!! >= 7000L) {
            // give up after 7 seconds without an accurate enough fix
            controller.stopFollowing()
            controller.getMapViewModel().postMessage(R.string.haf_location_not_accurate_enough_for_quick_walk)
        }
    }

    override fun onError(errorType: ILocationServiceListener.ErrorType) {
        // Only a lost service connection ends following; other error types are ignored.
        if (errorType == ILocationServiceListener.ErrorType.SERVICE_DISCONNECTED) {
            controller.stopFollowing()
        }
    }

    /**
     * Timeouts leave following on.
     */
    override fun onTimeout() {

    }
}
