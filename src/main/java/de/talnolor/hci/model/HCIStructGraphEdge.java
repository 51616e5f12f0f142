/*
 * Describes one edge of a struct graph by an id and two boxed integers, fromNodeX and toNodeX,
 * each exposed and tagged with the same @Extension value; getters and setters store and return
 * values unchanged, and nothing checks that the integers are set or differ.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;
import de.talnolor.gson.annotations.Extension;

public class HCIStructGraphEdge {

    @Expose
    @Extension("SMARTVMS.1")
    private Integer fromNodeX;
    @Expose
    @Extension("SMARTVMS.1")
    private String id;
    @Expose
    @Extension("SMARTVMS.1")
    private Integer toNodeX;

    public Integer getFromNodeX() {
        return this.fromNodeX;
    }

    public String getId() {
        return this.id;
    }

    public Integer getToNodeX() {
        return this.toNodeX;
    }

    public void setFromNodeX(Integer fromNodeX) {
        this.fromNodeX = fromNodeX;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setToNodeX(Integer toNodeX) {
        this.toNodeX = toNodeX;
    }

}
