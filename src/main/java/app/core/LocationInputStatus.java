/*
 * Outcomes of checking location input: canceled, unknown, incomplete fields, incompatible mode,
 * equivalent input, unknown position.
 */
package app.core;

public enum LocationInputStatus {
    CANCELED,
    LOCATION_UNKNOWN,
    INPUT_INCOMPLETE,
    INPUT_INCOMPLETE_START,
    INPUT_INCOMPLETE_TARGET,
    INPUT_INCOMPLETE_START_TARGET,
    INPUT_INCOMPLETE_STATION,
    SEARCH_MODE_INCOMPATIBLE,
    INPUT_EQUIVALENT,
    INPUT_EQUIVALENT_STATIONTABLE,
    CURRENT_POSITION_UNKNOWN
}
