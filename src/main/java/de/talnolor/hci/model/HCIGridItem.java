/*
 * Grid cell record: Integer col and row plus a list of Integers named remL that starts empty. The
 * getter returns the held list, so callers can fill it in place, and nothing checks the cell
 * against any grid's size.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class HCIGridItem {

    @Expose
    private Integer col;

    @Expose
    private Integer row;

    @Expose
    private List<Integer> remL = new ArrayList<Integer>();

    public Integer getCol() {
        return col;
    }

    public void setCol(Integer col) {
        this.col = col;
    }

    public Integer getRow() {
        return row;
    }

    public void setRow(Integer row) {
        this.row = row;
    }

    public List<Integer> getRemL() {
        return remL;
    }

    public void setRemL(List<Integer> remL) {
        this.remL = remL;
    }
}
