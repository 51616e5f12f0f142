/*
 * Replaces a location with a previously collected instance that shares its key; extractLocations
 * fills the map that applyRevitalizedLocations later reads.
 */
package de.talnolor.utils;

import de.talnolor.data.Location;

import java.util.Map;

public class LocationRevitalizer implements Revitalizer<Location> {

    @Override
    public Location applyRevitalizedLocations(Location object, Map<String, Location> locations, boolean ignoreNames) {
        String key = object.createKey();
        Location revitalized = locations.get(key);
        // With ignoreNames set, the stored instance is copied but keeps the incoming location's
        // name, so only its other data is refreshed.
        if (ignoreNames && revitalized != null && !revitalized.getName().equals(object.getName())) {
            revitalized = new Location.LocationBuilder(revitalized).withName(object.getName()).build();
        }
        // A key absent from the map returns the incoming location unchanged.
        return locations.containsKey(key) ? revitalized : object;
    }

    @Override
    public void extractLocations(Location location, Map<String, Location> destination) {
        String key = location.createKey();
        if (key != null) {
            destination.put(key, location);
        }
    }
}
