/*
 * Grid record with a type and title string, Integer nCols and nRows, and a list of grid items that
 * starts empty. Nothing here checks that the items fit the column and row counts, or that the list
 * length matches them.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class HCIGrid {

    @Expose
    private String type;

    @Expose
    private String title;

    /**
     * Boxed Integers, null until set, so unboxing an unset value throws NullPointerException.
     */
    @Expose
    private Integer nCols;

    @Expose
    private Integer nRows;

    @Expose
    private List<HCIGridItem> itemL = new ArrayList<HCIGridItem>();

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getNCols() {
        return nCols;
    }

    public void setNCols(Integer nCols) {
        this.nCols = nCols;
    }

    public Integer getNRows() {
        return nRows;
    }

    public void setNRows(Integer nRows) {
        this.nRows = nRows;
    }

    /**
     * Returns the held list itself, not a copy.
     */
    public List<HCIGridItem> getItemL() {
        return itemL;
    }

    public void setItemL(List<HCIGridItem> itemL) {
        this.itemL = itemL;
    }
}
