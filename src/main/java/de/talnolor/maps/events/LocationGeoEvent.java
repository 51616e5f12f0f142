/*
 * Pairs a clicked location with its display parameters, taking the event point from the location
 * itself.
 */
package de.talnolor.maps.events;

import de.talnolor.data.Location;
import de.talnolor.maps.LocationParams;

/**
 * A click on a location marker.
 */
public class LocationGeoEvent extends GeoEvent {
    public final Location location;
    public final LocationParams params;

    public LocationGeoEvent(Location location, LocationParams params) {
        // The point comes from the location, so a null location fails here in Java before any
        // field is set.
        super(location.getGeoPoint());
        this.location = location;
        this.params = params;
    }

    public Location getLocation() {
        return location;
    }

    public LocationParams getParams() {
        return params;
    }
}
