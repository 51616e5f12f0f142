/*
 * Describes one node of a struct graph: an HCICoord, id and name strings, a node type and two
 * boxed integers, locX and mainNodeX, all exposed and tagged with the same @Extension value,
 * accessed through plain getters and setters.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.DefaultValue;
import de.talnolor.gson.annotations.Expose;
import de.talnolor.gson.annotations.Extension;

public class HCIStructGraphNode {

    @Expose
    @Extension("SMARTVMS.1")
    private HCICoord coord;
    @Expose
    @Extension("SMARTVMS.1")
    private String id;
    @Expose
    @Extension("SMARTVMS.1")
    private Integer locX;
    @DefaultValue(value = "-1")
    @Expose
    @Extension("SMARTVMS.1")
    private Integer mainNodeX = -1;
    @Expose
    @Extension("SMARTVMS.1")
    private String name;
    @Expose
    @Extension("SMARTVMS.1")
    private HCIStructGraphNodeType type;

    public HCICoord getCoord() {
        return this.coord;
    }

    public String getId() {
        return this.id;
    }

    public Integer getLocX() {
        return this.locX;
    }

    public Integer getMainNodeX() {
        return this.mainNodeX;
    }

    public String getName() {
        return this.name;
    }

    public HCIStructGraphNodeType getType() {
        return this.type;
    }

    public void setCoord(HCICoord coord) {
        this.coord = coord;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLocX(Integer locX) {
        this.locX = locX;
    }

    public void setMainNodeX(Integer mainNodeX) {
        this.mainNodeX = mainNodeX;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(HCIStructGraphNodeType type) {
        this.type = type;
    }

}
