package de.talnolor.maps;

/**
 * The role of a location marker on the map.
 */
public enum LocationParamsType {
    NORMAL,
    START,
    DESTINATION,
    STOPOVER,
    FAVORITE,
    LABELED,
    CLUSTER,
    TRAFFIC
}
