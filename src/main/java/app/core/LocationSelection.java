/*
 * Pairs a position index with a location type and an optional location. All three fields stay
 * mutable after construction.
 */
package app.core;

import de.talnolor.data.Location;
import de.talnolor.trm.TrmLocationType;

public final class LocationSelection {

    public int index;

    public TrmLocationType type;
    public Location location;

    /**
     * Starts with type NONE and a null location.
     */
    public LocationSelection(int index) {
        this(index, TrmLocationType.NONE, null);
    }

    public LocationSelection(int index, TrmLocationType type, Location location) {
        this.index = index;
        this.type = type;
        this.location = location;
    }

    public final int getIndex() {
        return index;
    }
}
