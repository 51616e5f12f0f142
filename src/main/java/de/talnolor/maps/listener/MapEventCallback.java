/*
 * Lists the callbacks a map component calls: readiness, plain and long map clicks, clicks on
 * location markers, journey markers and geometries, marker drags and camera changes.
 */
package de.talnolor.maps.listener;

import de.talnolor.data.MapGeometry;
import de.talnolor.maps.events.CameraEvent;
import de.talnolor.maps.events.JourneyGeoEvent;
import de.talnolor.maps.events.LocationGeoEvent;
import de.talnolor.maps.events.MapClickEvent;
import de.talnolor.maps.events.MarkerDragEvent;
import de.talnolor.maps.marker.MapMarker;

/**
 * Receives the events of a map component: clicks, camera moves and readiness.
 */
public interface MapEventCallback {
    void onMapReady();

    void onMapClicked(MapClickEvent event);

    /**
     * Gets the same MapClickEvent type as onMapClicked; the event's isLong flag also tells the two
     * apart.
     */
    void onMapLongClicked(MapClickEvent event);

    void onLocationClicked(LocationGeoEvent event);

    void onJourneyClicked(JourneyGeoEvent event);

    void onMapGeometryClicked(MapGeometry geometry);

    /**
     * Gets the dragged marker itself as well as an event with its new point.
     */
    void onMarkerDragged(MapMarker marker, MarkerDragEvent event);

    void onCameraChange(CameraEvent event);
}
