/*
 * Enumerates the two display modes, SIMPLE and X_MODE.
 */
package app.core;

public enum DisplayMode {
    SIMPLE,
    X_MODE
}
