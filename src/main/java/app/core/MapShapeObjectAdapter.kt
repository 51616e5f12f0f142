/*
 * Adapts a CircleShape to MapShapeBase: its listener serves as the map overlay, building adds it
 * to the MapView, and the shape itself is the map object component.
 */
package app.core

import android.content.Context
import de.talnolor.haconmap.view.MapView
import de.talnolor.maps.marker.MapShapeComponent

internal class MapShapeObjectAdapter(
    private val mapObjectComponent: CircleShape,
) : MapShapeBase(mapObjectComponent) {
    override fun getMapOverlay(): MapOverlay<*>? {
        return mapObjectComponent.listener
    }

    override fun build(
        context: Context,
        map: MapView,
    ) {
        mapObjectComponent.addTo(map)
    }

    override fun getMapObjectComponent(): MapShapeComponent {
        return mapObjectComponent
    }

    override fun markInvalid() {
        mapObjectComponent.listener!!
    }

    override fun remove() {
        mapObjectComponent.listener!!
    }
}
