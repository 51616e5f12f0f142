package app.core;

import de.talnolor.positioning.GeoPositioning;

/**
 * Receives position updates, positioning errors and the end of the position search from a
 * positioning source.
 */
public interface SearchInput {

    /**
     * Called, if the position has been changed.
     *
     * @param position The new position
     */
    void onPositionChanged(GeoPositioning position);

    /**
     * Called if something went wrong while positioning.
     *
     * @param errorMsg The error message
     */
    void onPositioningError(String errorMsg);

    /**
     * Called if the search is no longer necessary.
     */
    void onPositioningStopped();
}
