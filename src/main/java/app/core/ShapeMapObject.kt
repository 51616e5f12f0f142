/*
 * Adapts a MapLineComponent to MapShapeBase, exposing the component's shape as data and forwarding
 * build, invalidation and removal to the component.
 */
package app.core

import android.content.Context
import de.talnolor.haconmap.view.MapView
import de.talnolor.maps.marker.MapShapeComponent

class ShapeMapObject(private val mapComponent: MapLineComponent) : MapShapeBase<MapLineComponent>(mapComponent) {

    override val data: MapOverlay
        get() = mapComponent.shape

    override val mapObjectComponent: MapShapeComponent
        get() = mapComponent

    override fun build(context: Context, mapView: Any) {
        // The map view must be a MapView, otherwise the cast throws ClassCastException.
        mapComponent.addToMap(context, mapView as MapView)
    }

    override fun markInvalid() {
        mapComponent.markInvalid()
    }

    override fun remove() {
        mapComponent.remove()
    }
}
