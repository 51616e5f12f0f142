/*
 * Maps each map kind to a fixed int code and back. A static SparseArray, filled from values() when
 * the class loads, lets fromValue look up a constant by its code.
 */
package de.talnolor.maps;

import android.util.SparseArray;

public enum MapType {
    NORMAL(0),
    SATELLITE(1),
    EMPTY(2);

    private final int value;
    private static final SparseArray<MapType> constants = new SparseArray<>();

    MapType(int value) {
        this.value = value;
    }

    static {
        for (MapType c : MapType.values()) {
            constants.put(c.value, c);
        }
    }

    public static MapType fromValue(int value) {
        MapType constant = constants.get(value);
        if (constant == null) {
            // An unknown code such as 3 throws, with the code as the message.
            throw new IllegalArgumentException("" + value);
        } else {
            return constant;
        }
    }

    @Override
    public String toString() {
        // Gives the code rather than the name, for example "1" for SATELLITE.
        return this.value + "";
    }

    /**
     * Returns the Integer value of this enum constant.
     */
    public int value() {
        return this.value;
    }

}
