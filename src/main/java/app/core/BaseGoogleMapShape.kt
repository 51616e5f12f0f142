/*
 * Abstract Google Maps shape wrapper that keeps the MapShapeComponent passed to its constructor
 * and returns it from getMapObjectComponent.
 */
package app.core

import com.google.android.gms.maps.GoogleMap

import de.talnolor.maps.marker.MapShapeComponent
import de.talnolor.maps.marker.MapShapeWrapper

abstract class BaseGoogleMapShape(private val mapObjectComponent: MapShapeComponent) : MapShapeWrapper<GoogleMap> {
    override fun getMapObjectComponent(): MapShapeComponent = mapObjectComponent
}
