package de.talnolor.home.view;

/**
 * The outcome of a position request, as handed to the home screen modules. The order matters:
 * modules show the "GPS off" hint for the constant at ordinal 1.
 */
public enum PositionState {
    FOUND,
    ERROR_INACTIVE,
    ERROR_NOTFOUND,
    TIMEOUT
}
