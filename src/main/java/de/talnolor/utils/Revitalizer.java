package de.talnolor.utils;

import java.util.Map;

import de.talnolor.data.Location;

/**
 * Collects the locations an object holds and puts refreshed versions of them back.
 */
public interface Revitalizer<T> {
    /** Returns the object with its locations replaced by the refreshed ones, keyed as extracted. */
    T applyRevitalizedLocations(T object, Map<String, Location> locations, boolean flag);

    /** Puts the object's locations into the destination map. */
    void extractLocations(T object, Map<String, Location> destination);
}
