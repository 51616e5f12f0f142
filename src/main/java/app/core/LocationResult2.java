/*
 * Pairs a vector of locations with the route geometry they came from, exposed through plain
 * getters.
 */
package app.core;

import de.talnolor.data.Location;

import java.util.Vector;

public final class LocationResult2 {
    public RouteGeometry source;
    public Vector<Location> locations;

    public final Vector<Location> getLocations() {
        return locations;
    }

    public final RouteGeometry getSource() {
        return source;
    }
}
