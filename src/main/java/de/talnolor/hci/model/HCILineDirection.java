/*
 * Pairs an Integer dirX with a list of Integer entries, jnyRefL, for the JSON mapper. The list
 * starts empty and is handed out and replaced by reference, while dirX stays null until set.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

public class HCILineDirection {

    @de.talnolor.gson.annotations.Expose
    private Integer dirX;
    @de.talnolor.gson.annotations.Expose
    private List<Integer> jnyRefL = new ArrayList<Integer>();

    public Integer getDirX() {
        return dirX;
    }

    public List<Integer> getJnyRefL() {
        return jnyRefL;
    }

    public void setDirX(Integer dirX) {
        this.dirX = dirX;
    }

    public void setJnyRefL(List<Integer> jnyRefL) {
        this.jnyRefL = jnyRefL;
    }

}
