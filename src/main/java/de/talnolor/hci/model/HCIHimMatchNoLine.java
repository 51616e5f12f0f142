/*
 * Bean holding a name plus an Integer list and a String list, each field marked @Expose.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class HCIHimMatchNoLine {

    @Expose
    private String name;
    /**
     * Both lists start empty, not null, so their getters can be iterated on a new object; the
     * setters may still replace them with null.
     */
    @Expose
    private List<Integer> dirRefL = new ArrayList<Integer>();
    @Expose
    private List<String> himIdL = new ArrayList<String>();

    public List<Integer> getDirRefL() {
        return dirRefL;
    }

    public List<String> getHimIdL() {
        return himIdL;
    }

    public String getName() {
        return name;
    }

    public void setDirRefL(List<Integer> dirRefL) {
        this.dirRefL = dirRefL;
    }

    public void setHimIdL(List<String> himIdL) {
        this.himIdL = himIdL;
    }

    public void setName(String name) {
        this.name = name;
    }

}
