package app.core;

import de.talnolor.haconmap.view.MapView;

/**
 * Rotation state of a map view: active while the gesture is a rotation, pending until the first
 * move after a rotation starts has set the baseline.
 */
public final class MapViewState implements MapSelectionView.Listener {
    public final MapView mapView;
    public final MapConfig2 config;
    public boolean active;
    public boolean pending;

    public MapViewState(MapView mapView, MapConfig2 config) {
        this.mapView = mapView;
        this.config = config;
    }
}
