/*
 * Holds a geometry as a type string plus a list of positions, each position itself a list of
 * numbers.
 */
package com.siemens.sdk.flow.trm.data.json.gh;

import java.util.List;

/**
 * The points of a routing path (GeoJSON line).
 */
public class Points {
    private String type;
    /**
     * Per GeoJSON, each inner list is longitude then latitude, with an optional third value for
     * elevation.
     */
    private List<List<Double>> coordinates;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<List<Double>> getCoordinates() {
        return coordinates;
    }

    public void setCoordinates(List<List<Double>> coordinates) {
        this.coordinates = coordinates;
    }
}
