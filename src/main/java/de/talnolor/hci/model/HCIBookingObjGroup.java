/*
 * Holds one group in a tree of booking objects. BOGL holds nested groups of the same type, and BOL
 * holds the booking objects at this level. Lists start empty rather than null, ALT starts as
 * false, and P starts as null.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class HCIBookingObjGroup {

    /**
     * Nested groups, which allows trees of any depth.
     */
    @Expose
    private List<HCIBookingObjGroup> BOGL = new ArrayList<HCIBookingObjGroup>();

    @Expose
    private List<HCIBookingObj> BOL = new ArrayList<HCIBookingObj>();

    @Expose
    private List<String> DESCR = new ArrayList<String>();

    /**
     * Starts as false, not null, unlike the Boolean fields of HCIBookingObj.
     */
    @Expose
    private Boolean ALT = false;

    @Expose
    private String P;

    public List<HCIBookingObjGroup> getBOGL() {
        // Returns the live list, so adding to it changes this group.
        return BOGL;
    }

    public void setBOGL(List<HCIBookingObjGroup> BOGL) {
        // Replaces the list reference; passing null leaves no list at all.
        this.BOGL = BOGL;
    }

    public List<HCIBookingObj> getBOL() {
        return BOL;
    }

    public void setBOL(List<HCIBookingObj> BOL) {
        this.BOL = BOL;
    }

    public List<String> getDESCR() {
        return DESCR;
    }

    public void setDESCR(List<String> DESCR) {
        this.DESCR = DESCR;
    }

    public Boolean getALT() {
        return ALT;
    }

    public void setALT(Boolean ALT) {
        this.ALT = ALT;
    }

    public String getP() {
        return P;
    }

    public void setP(String P) {
        this.P = P;
    }
}
