package de.talnolor.maps.component;

/**
 * How the own-position marker's bearing is updated: from the location fixes or from the compass.
 */
public enum BearingUpdateMode {
    REGULAR,
    ACTIVE_COMPASS
}
