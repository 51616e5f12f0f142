/*
 * Adapts a MapPolyline to the Google map shape base class, forwarding drawing, invalidation and
 * removal to the polyline itself.
 */
package app.core

import android.content.Context
import com.google.android.gms.maps.GoogleMap
import de.talnolor.maps.marker.MapShapeComponent

class ShapeMapObject2(mapObjectComponent: MapPolyline) :
        BaseGoogleMapShape(mapObjectComponent) {
    /**
     * Kept with the MapPolyline type so the overrides call its methods directly.
     */
    private val shapeComponent: MapPolyline = mapObjectComponent

    override fun build(context: Context, mapObject: GoogleMap) {
        shapeComponent.addToMap(mapObject)
    }

    override fun getMapObjectComponent(): MapShapeComponent {
        return shapeComponent
    }

    override fun markInvalid() {
        shapeComponent.markInvalid()
    }

    override fun remove() {
        shapeComponent.remove()
    }
}
