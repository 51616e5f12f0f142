package de.talnolor.haconmap.component;

import android.graphics.Rect;

import app.core.CameraChangeListener;
import app.core.MapClickListener;
import app.core.MapOverlay;
import app.core.OverlayClickListener;
import app.core.TouchTarget;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;
import de.talnolor.data.MatchingJourney;
import de.talnolor.haconmap.view.MapView;
import de.talnolor.maps.LocationParams;
import de.talnolor.maps.listener.MapEventCallback;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The map component on the app's own tile renderer ({@link MapView}): it registers the handlers
 * through which the view reports camera changes, clicks and long clicks to the callback, and maps
 * drawn overlays back to their locations and journeys.
 * The MapComponent interface (MAP_STYLE "OSM") is not implemented yet.
 */
public class HaconMapComponent {
    public final MapView mapView;
    public MapEventCallback callback;
    /** The location each drawn location overlay stands for. */
    public final Map<MapOverlay, LocationParams> overlayLocations = new HashMap<>();
    /** The journey each drawn vehicle overlay stands for. */
    public final Map<MapOverlay, MatchingJourney> overlayJourneys = new HashMap<>();
    /** The stops of the journey or connection shown on the map. */
    public final Set<Location> routeLocations = new HashSet<>();

    public HaconMapComponent(MapView mapView) {
        this.mapView = mapView;
        mapView.setOnCameraChangeListener(new CameraChangeHandler(this));
        mapView.overlayClickListener = new OverlayClickHandler(this);
        mapView.setOnMapClickListener(new MapClickHandler(this));
        mapView.setOnMapLongClickListener(new MapTouchTarget(this));
    }

    /** North-east and south-west corner of the visible area, or null before the first layout. */
    public GeoPoint[] getBounds() {
        if (mapView.getWidth() <= 0 || mapView.getHeight() <= 0) {
            return null;
        }
        int zoom = mapView.getEffectiveZoom(false);
        GeoPoint ne = mapView.projection.pixelToGeoPoint(mapView.getWidth(), 0, zoom);
        GeoPoint sw = mapView.projection.pixelToGeoPoint(0, mapView.getHeight(), zoom);
        return ne == null || sw == null ? null : new GeoPoint[]{ne, sw};
    }

    public LocationParams findLocationParamsToOverlay(MapOverlay overlay) {
        return overlayLocations.get(overlay);
    }

    public MatchingJourney findJourneyToOverlay(MapOverlay overlay) {
        return overlayJourneys.get(overlay);
    }

    public boolean isLocationInJourneyOrConnection(Location location) {
        return routeLocations.contains(location);
    }

    public static final class CameraChangeHandler implements CameraChangeListener {
        public final HaconMapComponent component;

        public CameraChangeHandler(HaconMapComponent component) {
            this.component = component;
        }
    }

    public static final class OverlayClickHandler implements OverlayClickListener {
        public final HaconMapComponent component;

        public OverlayClickHandler(HaconMapComponent component) {
            this.component = component;
        }
    }

    public static final class MapClickHandler implements MapClickListener {
        public final HaconMapComponent component;

        public MapClickHandler(HaconMapComponent component) {
            this.component = component;
        }
    }

    public static final class MapTouchTarget implements TouchTarget {
        public final HaconMapComponent owner;

        public MapTouchTarget(HaconMapComponent owner) {
            this.owner = owner;
        }
    }
}
