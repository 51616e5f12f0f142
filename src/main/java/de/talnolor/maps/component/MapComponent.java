/*
 * Declares what a map renderer offers the map screen: the fragment to show, adding and removing
 * location and journey markers, shapes, map data, geometries and tile layers, and moving and
 * limiting the camera. Markers are built from parameter objects and removed by the Location or
 * MatchingJourney they were made for. Map events go to the one callback given to setMapCallback.
 * isMapLoaded and runWhenMapIsLoaded let callers hold back work until the renderer is ready.
 */
package de.talnolor.maps.component;

import android.graphics.Point;

import androidx.fragment.app.Fragment;

import de.talnolor.data.GeoPoint;
import de.talnolor.data.GeoRect;
import de.talnolor.data.Location;
import de.talnolor.data.MapGeometry;
import de.talnolor.data.MatchingJourney;
import de.talnolor.maps.LocationParams;
import de.talnolor.maps.MapShape;
import de.talnolor.maps.NearbyJourneyParams;
import de.talnolor.maps.TileUrlProvider;
import de.talnolor.maps.data.MapData;
import de.talnolor.maps.listener.MapEventCallback;
import de.talnolor.maps.marker.MapMarker;
import de.talnolor.maps.pojo.MapMode;

import java.util.List;

/**
 * A map renderer: markers, shapes, tile layers, geometries and the camera. Created by
 * MapComponentFactory; its fragment is shown by the map screen.
 */
public interface MapComponent {
    Fragment getMapFragment();

    void setMapCallback(MapEventCallback callback);

    boolean isMapLoaded();

    void runWhenMapIsLoaded(Runnable runnable);

    MapMarker addMarker(LocationParams locationParams);

    MapMarker addMarker(NearbyJourneyParams journeyParams);

    /**
     * Removal is keyed by the Location, not by the MapMarker that addMarker returned.
     */
    void removeMarker(Location location);

    void removeMarker(MatchingJourney journey);

    boolean hasJourneyMarker(MapMarker marker);

    List<Location> getAddedLocations();

    void addShape(MapShape shape);

    void removeShape(MapShape shape);

    void addMapData(MapData mapData);

    void removeMapData(MapData mapData);

    boolean hasMapData(MapData mapData);

    void addMapGeometry(MapGeometry geometry);

    void removeMapGeometry(MapGeometry geometry);

    void addLayer(TileUrlProvider provider);

    void removeLayer(TileUrlProvider provider);

    /**
     * Used for a layer that is already added, alongside addLayer and removeLayer.
     */
    void updateLayer(TileUrlProvider provider);

    void clear();

    void zoom(ZoomPositionBuilder builder);

    void resetViewport();

    GeoPoint getCenter();

    float getZoomLevel();

    GeoPoint fromPixels(float x, float y);

    /**
     * Takes a Point buffer next to the geo point, so a caller can hand in one object across
     * repeated conversions.
     */
    Point toPixels(GeoPoint point, Point buffer);

    MapMode getMapMode();

    void setMapMode(MapMode mode);

    GeoRect getMaxBoundingBox();

    void setMaxBoundingBox(GeoRect box);

    /**
     * Only the maximum bounding box can be read back; the initial one has a setter only.
     */
    void setInitialBoundingBox(GeoRect box);

    void setMaxZoomLevel(float level);

    void setMinZoomLevel(float level);

    void setPadding(int left, int top, int right, int bottom);

    boolean isRotationEnabled();

    void setRotationEnabled(boolean enabled);

    boolean isTiltEnabled();

    void setTiltEnabled(boolean enabled);

    boolean isBlockingCameraInteraction();

    void setBlockingCameraInteraction(boolean blocking);

    void setMyLocationEnabled(boolean enabled);

    void setAlternateMyLocationIcon(int resource, int accuracyColor);

    void setBearingUpdateMode(BearingUpdateMode mode);

    void setIndoorEnabled(boolean enabled);
}
