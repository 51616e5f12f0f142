/*
 * Abstract base for MapView shape wrappers that only stores the component and returns it;
 * subclasses supply the remaining wrapper and Validatable members.
 */
package app.core

import de.talnolor.haconmap.view.MapView
import de.talnolor.maps.marker.MapShapeComponent
import de.talnolor.maps.marker.MapShapeWrapper

abstract class MapShapeBase(private val component: MapShapeComponent) :
    MapShapeWrapper<MapView>, Validatable {
    override fun getMapObjectComponent(): MapShapeComponent = component
}
