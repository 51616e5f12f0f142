/*
 * Builds a camera move that centers the map on one point and takes bearing, tilt and zoom from a
 * ZoomPositionBuilder. The builder also supplies the remaining CameraEvent members through
 * delegation. The animate call uses only the center and builder values, not the bounds or padding
 * it receives, and hands the finished position to the listener's moveCamera.
 */
package app.core

import android.content.Context
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import de.talnolor.data.GeoPoint
import de.talnolor.data.GeoRect
import de.talnolor.maps.MapAnimationCallback
import de.talnolor.maps.component.ZoomPositionBuilder
import de.talnolor.maps.events.CameraEvent

class CenteredCameraEvent(override val center: GeoPoint, private val builder: ZoomPositionBuilder) : CameraEvent by builder, MapAnimator {
    override fun animate(context: Context, bounds: GeoRect?, paddingLeft: Int, paddingRight: Int, cameraUpdateCallback: CameraUpdateListener) {
        val cameraPosition = CameraPosition.builder().target(LatLng(center.latitude, center.longitude))

        builder.bearing?.let {
            cameraPosition.bearing(it)
        }

        builder.tilt?.let {
            cameraPosition.tilt(it)
        }

        // Only a zoom of zero or more is set, so a value such as -1 is left off the position.
        builder.zoom?.takeIf { zoom -> zoom >= 0 }?.let {
            cameraPosition.zoom(it)
        }

        // No callback from the builder is invoked here; it is only exposed through getCallback.
        cameraUpdateCallback.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition.build()))
    }

    /**
     * Returns the builder's callback, which may be null.
     */
    override fun getCallback(): MapAnimationCallback? = builder.callback
}
