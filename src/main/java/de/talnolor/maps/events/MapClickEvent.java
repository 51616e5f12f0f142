package de.talnolor.maps.events;

import de.talnolor.data.GeoPoint;

/**
 * A click (or long click) on the map outside of any marker.
 */
public class MapClickEvent extends GeoEvent {
    public final boolean isLong;

    public MapClickEvent(GeoPoint point) {
        this(point, false);
    }

    public MapClickEvent(GeoPoint point, boolean isLong) {
        super(point);
        this.isLong = isLong;
    }

    public boolean isLong() {
        return isLong;
    }
}
