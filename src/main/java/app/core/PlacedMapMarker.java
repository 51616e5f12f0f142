package app.core;

import com.google.android.gms.maps.model.Marker;

import de.talnolor.maps.marker.MapMarker;

/**
 * A MapMarker backed by a Google Maps marker.
 */
public interface PlacedMapMarker extends MapMarker {
    /**
     * The Google Maps marker behind this MapMarker. BaseMapMarker returns null while the marker is
     * not placed.
     */
    Marker getMarker();
    void markInvalid();
}
