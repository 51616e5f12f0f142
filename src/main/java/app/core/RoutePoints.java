/*
 * Holds a route's geometry points, its transport line and an optional map from point index to
 * location.
 */
package app.core;

import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;

import java.util.List;
import java.util.Map;

public final class RoutePoints {

    public final List<GeoPoint> points;
    /**
     * Not set by the constructor, so it stays null until assigned.
     */
    public Map<Integer, Location> locationsByIndex;
    public TransportLine routeOptions;

    public RoutePoints(List<GeoPoint> points, TransportLine routeOptions) {
        this.points = points;
        this.routeOptions = routeOptions;
    }

    public List<GeoPoint> getPoints() {
        return this.points;
    }

    public Location getFirstLocation() {
        // Returns null when the map is unset or empty, and also when it has entries but none under
        // index 0.
        return this.locationsByIndex != null && this.locationsByIndex.size() > 0 ? this.locationsByIndex.get(0) : null;
    }

    public TransportLine getRouteOptions() {
        return this.routeOptions;
    }
}
