/*
 * Constants for inserting a location as start, via, destination or connection, deleting it, or
 * doing nothing.
 */
package app.core;

public enum LocationInsertMode {

    INSERT_AS_START,
    INSERT_AS_START_AND_SEARCH,
    INSERT_AS_VIA,
    INSERT_AS_DESTINATION,
    INSERT_CONNECTION,
    INSERT_CONNECTION_AND_SEARCH,
    DELETE,
    NONE

}
