/*
 * Holds one option of a client filter as a plain mutable bean: a gui object, a list of integer
 * references, a string value, a mode and two Boolean flags. Each field is read and written through
 * its own getter and setter, with no checks.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.DefaultValue;
import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class HCIClientFilterOption {

    @Expose
    private HCIClientFilterGui gui;

    @Expose
    private List<Integer> cFltrRefL = new ArrayList<>();

    @Expose
    private String val;

    @DefaultValue("INC")
    @Expose
    private HCIClientFilterMode mode = HCIClientFilterMode.INC;

    /**
     * req and set are boxed Boolean, so their setters can store null, and a caller unboxing
     * getReq() or getSet() into boolean would then throw NullPointerException.
     */
    @DefaultValue("false")
    @Expose
    private Boolean req = false;

    @DefaultValue("false")
    @Expose
    private Boolean set = false;

    public List<Integer> getCFltrRefL() {
        return this.cFltrRefL;
    }

    public HCIClientFilterGui getGui() {
        return this.gui;
    }

    public HCIClientFilterMode getMode() {
        return this.mode;
    }

    public Boolean getReq() {
        return this.req;
    }

    public Boolean getSet() {
        return this.set;
    }

    public String getVal() {
        return this.val;
    }

    public void setCFltrRefL(List<Integer> cFltrRefL) {
        this.cFltrRefL = cFltrRefL;
    }

    public void setGui(HCIClientFilterGui gui) {
        this.gui = gui;
    }

    public void setMode(HCIClientFilterMode mode) {
        this.mode = mode;
    }

    public void setReq(Boolean req) {
        this.req = req;
    }

    public void setSet(Boolean set) {
        this.set = set;
    }

    public void setVal(String val) {
        this.val = val;
    }
}
