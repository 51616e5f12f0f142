/*
 * The kinds of external favourite location: station, address or point of interest.
 */
package de.talnolor.data.history;

public enum HAFExternalFavoriteLocationType {
    STATION, ADDRESS, POI
}
