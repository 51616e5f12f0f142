/*
 * Revitalizes the locations held by request parameters by passing each one through a
 * LocationRevitalizer, and collects locations for later revitalizing in the same way.
 */
package de.talnolor.utils;

import de.talnolor.data.Location;

import app.core.RequestParams2;

import java.util.Map;

public class RequestParamsRevitalizer implements Revitalizer<RequestParams2> {
    public final LocationRevitalizer locationRevitalizer = new LocationRevitalizer();

    @Override
    public RequestParams2 applyRevitalizedLocations(RequestParams2 thing, Map<String, Location> revitalizedLocations, boolean hintOnly) {
        boolean changed = false;
        Map<String, Location> locations = thing.getLocations();
        for (String key : locations.keySet()) {
            Location loc = locations.get(key);
            Location res = locationRevitalizer.applyRevitalizedLocations(loc, revitalizedLocations, hintOnly);
            // One location that cannot be revitalized makes the whole request fail with null.
            if (res == null) {
                return null;
            }
            // A result that is a different object counts as a change and is written back into the
            // map.
            if (res != loc) {
                changed = true;
                locations.put(key, res);
            }
        }
        // With no change, the caller gets the original object back.
        if (!changed) {
            return thing;
        }
        // A serialize and deserialize round trip builds a new parameter object, and the updated
        // location map is then set on it.
        RequestParams2 revParams = RequestParams2.deserialize(thing.serialize());
        revParams.setLocations(locations);
        return revParams;
    }

    @Override
    public void extractLocations(RequestParams2 thing, Map<String, Location> revitalizedLocations) {
        for (Location location : thing.getLocations().values()) {
            locationRevitalizer.extractLocations(location, revitalizedLocations);
        }
    }
}
