package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

public class HCIRegion {

    @Expose
    private String extId;

    @Expose
    private String name;

    public String getExtId() {
        return extId;
    }

    public void setExtId(String extId) {
        this.extId = extId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
