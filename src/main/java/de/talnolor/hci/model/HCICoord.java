/*
 * Coordinate record with Integer x, y and z, a floor, a type, an Integer acc and a list of graph
 * nodes. Each field is exposed to the serializer. z and the list start with defaults, while the
 * other fields stay null until set.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.DefaultValue;
import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class HCICoord {

    @Expose
    private Integer x;

    @Expose
    private Integer y;

    /**
     * The field initializer repeats the number given in DefaultValue. Keep both the same if either
     * changes, so a constructed object and the annotation agree.
     */
    @Expose
    @DefaultValue("99999999")
    private Integer z = 99999999;

    @Expose
    private Integer floor;

    @Expose
    private HCICoordType type;

    @Expose
    private Integer acc;

    /**
     * Starts empty, so it is never null unless a setter stores null.
     */
    @Expose
    private List<HCIGraphNode> viewAlternatives = new ArrayList<HCIGraphNode>();

    public Integer getX() {
        return x;
    }

    public void setX(Integer x) {
        this.x = x;
    }

    public Integer getY() {
        return y;
    }

    public void setY(Integer y) {
        this.y = y;
    }

    public Integer getZ() {
        return z;
    }

    public void setZ(Integer z) {
        this.z = z;
    }

    public Integer getFloor() {
        return floor;
    }

    public void setFloor(Integer floor) {
        this.floor = floor;
    }

    public HCICoordType getType() {
        return type;
    }

    public void setType(HCICoordType type) {
        this.type = type;
    }

    public Integer getAcc() {
        return acc;
    }

    public void setAcc(Integer acc) {
        this.acc = acc;
    }

    /**
     * Returns the held list itself, not a copy.
     */
    public List<HCIGraphNode> getViewAlternatives() {
        return viewAlternatives;
    }

    public void setViewAlternatives(List<HCIGraphNode> viewAlternatives) {
        this.viewAlternatives = viewAlternatives;
    }
}
