/*
 * Lists four kinds of map area: bicycle paths, service areas, station areas and traffic.
 */
package app.core;

public enum AreaType {
    BICYCLE_PATH,
    SERVICE_AREA,
    STATION_AREA,
    TRAFFIC;
}
