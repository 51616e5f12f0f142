/*
 * Pairs an Integer extId with a name string, both exposed to the JSON mapper and null until a
 * setter or the mapper fills them.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

public class HCIRegion {

    @Expose
    private Integer extId;

    @Expose
    private String name;

    public Integer getExtId() {
        return extId;
    }

    public void setExtId(Integer extId) {
        this.extId = extId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
