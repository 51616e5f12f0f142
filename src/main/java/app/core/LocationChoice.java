/*
 * Pairs a location with a row type: 2 for a station from forStation, 1 for placeholder and 3 for
 * separator, both of which have a null location.
 */
package app.core;

import de.talnolor.data.Location;

public final class LocationChoice {

    public final int type;
    public final Location location;

    public LocationChoice(Location location, int type) {
        this.type = type;
        this.location = location;
    }

    public static LocationChoice forStation(Location location) {
        return new LocationChoice(location, 2);
    }

    public static LocationChoice placeholder() {
        return new LocationChoice(null, 1);
    }

    public final Location getLocation() {
        return location;
    }

    public final int getType() {
        return type;
    }

    public static LocationChoice separator() {
        return new LocationChoice(null, 3);
    }
}
