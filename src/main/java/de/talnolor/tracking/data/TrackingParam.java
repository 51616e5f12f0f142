/*
 * Immutable pair of a name and a value, set in the constructor and only read afterwards;
 * Serializable so Java serialization can write both strings.
 */
package de.talnolor.tracking.data;

import java.io.Serializable;

public class TrackingParam implements Serializable {
    private final String name;
    private final String value;

    public TrackingParam(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
