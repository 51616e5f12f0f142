/*
 * Carries a car park's id, name and position text as plain fields, stored and returned unchanged.
 */
package com.siemens.sdk.flow.trm.data.json.carpark;

/**
 * A car park.
 */
public class CarPark {
    int id;
    String name;
    /**
     * The position is kept as one string; this class never parses or splits it.
     */
    String latlng;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLatlng() {
        return latlng;
    }

    public void setLatlng(String latlng) {
        this.latlng = latlng;
    }
}
