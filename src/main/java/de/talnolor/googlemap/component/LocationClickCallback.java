/*
 * Turns a location found by a reverse lookup into a location click, so a tapped place reaches the
 * map event callback the same way a tapped location marker does.
 */
package de.talnolor.googlemap.component;

import de.talnolor.data.Location;
import de.talnolor.maps.LocationParams;
import de.talnolor.maps.LocationParamsType;
import de.talnolor.maps.events.LocationGeoEvent;
import de.talnolor.maps.listener.MapEventCallback;

import app.core.ReverseGeoCallback;

/**
 * Reports a looked-up location as a click on that location.
 */
public final class LocationClickCallback extends ReverseGeoCallback {
    public LocationClickCallback(MapEventCallback weak) {
        super(weak);
    }

    /**
     * The callback object must be a MapEventCallback or the cast throws; the found location is
     * reported with NORMAL-type params.
     */
    @Override
    public final void onLocationFound(Object callback, Location location) {
        ((MapEventCallback) callback)
                .onLocationClicked(new LocationGeoEvent(location, new LocationParams(location, LocationParamsType.NORMAL)));
    }
}
