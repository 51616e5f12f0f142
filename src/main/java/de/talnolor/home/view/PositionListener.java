package de.talnolor.home.view;

import de.talnolor.positioning.GeoPositioning;

/**
 * A home screen module that follows the current position.
 */
public interface PositionListener {
    void onPositionChanged(GeoPositioning position, PositionState state, boolean ignoreThresholds);
}
