package app.core;

/**
 * Receives long clicks on the map of a map view.
 */
public interface TouchTarget {
}
