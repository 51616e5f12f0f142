/*
 * Carries a lobby meeting place: id, name and position text, stored and returned unchanged.
 */
package com.siemens.sdk.flow.trm.data.json.slobby;

/**
 * A meeting place of the lobby feature.
 */
public class SloLocation {
    private int id;
    private String name;
    /**
     * A single string that this class does not parse.
     */
    private String latlng;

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
