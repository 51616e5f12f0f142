/*
 * Adapts a MapCircleShape to the Google Maps shape wrapper by forwarding map insertion,
 * invalidation and removal to it; build ignores its context.
 */
package app.core

import android.content.Context
import com.google.android.gms.maps.GoogleMap
import de.talnolor.maps.marker.MapShapeComponent

class GoogleMapShape(
    private val shape: MapCircleShape
) : BaseGoogleMapShape(shape) {
    override fun getMapObjectComponent(): MapShapeComponent = shape

    override fun build(context: Context, map: GoogleMap) {
        shape.addToMap(
            map
        )
    }

    override fun markInvalid() {
        shape.markInvalid()
    }

    override fun remove() {
        shape.remove()
    }
}
