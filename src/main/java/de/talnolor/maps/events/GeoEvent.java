/*
 * Base for consumable events tied to one map position, which is kept final and returned by
 * getGeoPoint.
 */
package de.talnolor.maps.events;

import de.talnolor.data.GeoPoint;

import app.core.ConsumableEvent;

public abstract class GeoEvent extends ConsumableEvent {
    public final GeoPoint point;

    public GeoEvent(GeoPoint point) {
        this.point = point;
    }

    /**
     * @return The GeoPoint of this event.
     */
    public GeoPoint getGeoPoint() {
        return point;
    }
}
