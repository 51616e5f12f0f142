/*
 * Pairs an optional GeoPositioning with an integer status code. The factories fix the codes: 1 for
 * not available, 2 for a found position, 3 for an error. The not-available and error factories
 * pass a null position.
 */
package de.talnolor.positioning;

/**
 * Result class for service.
 */
public final class LocationStatus {
    public final int status;
    public final GeoPositioning positioning;

    public LocationStatus(GeoPositioning positioning, int status) {
        this.status = status;
        this.positioning = positioning;
    }

    public static LocationStatus ofPositioning(GeoPositioning positioning) {
        return new LocationStatus(positioning, 2);
    }

    public static LocationStatus ofNotAvailable() {
        return new LocationStatus(null, 1);
    }

    public static LocationStatus ofError() {
        return new LocationStatus(null, 3);
    }

    public final GeoPositioning getPositioning() {
        return positioning;
    }

    public final int getStatus() {
        return status;
    }
}
