/*
 * A mutable holder for a view: a string id, a boxed Integer index, a name, a tile string and an
 * HCICoordType. Each field is marked @Expose and reached through its getter and setter. Because
 * index is boxed, an unset index shows as null rather than zero.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

public class HCIView {

    @Expose
    private String id;

    @Expose
    private Integer index;

    @Expose
    private String name;

    @Expose
    private String tile;

    @Expose
    private HCICoordType type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTile() {
        return tile;
    }

    public void setTile(String tile) {
        this.tile = tile;
    }

    public HCICoordType getType() {
        return type;
    }

    public void setType(HCICoordType type) {
        this.type = type;
    }
}
