/*
 * Read-only view of a route's start and target locations together with their names.
 */
package app.core;

public interface RouteEndpoints {

    Location2 getStartLocation();

    Location2 getTargetLocation();

    String getSourceName();

    String getTargetName();

}
