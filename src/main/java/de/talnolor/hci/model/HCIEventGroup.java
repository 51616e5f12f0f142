/*
 * Plain holder for an event group's icoX, id and name, all marked @Expose; no constructor sets
 * them, so each stays null until set.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

public class HCIEventGroup {

    @Expose
    private Integer icoX;
    @Expose
    private String id;
    @Expose
    private String name;

    public Integer getIcoX() {
        return icoX;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setIcoX(Integer icoX) {
        this.icoX = icoX;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

}
