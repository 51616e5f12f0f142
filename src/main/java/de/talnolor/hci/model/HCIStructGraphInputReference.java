/*
 * Carries the input for a struct-graph request: two HCILocation values, date, time and jid
 * strings, and the method to use, all exposed and tagged with the same @Extension value and read
 * or written through plain accessors with no format checks.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.DefaultValue;
import de.talnolor.gson.annotations.Expose;
import de.talnolor.gson.annotations.Extension;

public class HCIStructGraphInputReference {

    @Expose
    @Extension("SMARTVMS.1")
    private HCILocation arrLoc;
    @Expose
    @Extension("SMARTVMS.1")
    private String date;
    @Expose
    @Extension("SMARTVMS.1")
    private HCILocation depLoc;
    @Expose
    @Extension("SMARTVMS.1")
    private String jid;
    @DefaultValue(value = "JOURNEY_COURSE")
    @Expose
    @Extension("SMARTVMS.1")
    private HCIStructGraphMethod method = HCIStructGraphMethod.JOURNEY_COURSE;
    @Expose
    @Extension("SMARTVMS.1")
    private String time;

    public HCILocation getArrLoc() {
        return this.arrLoc;
    }

    public String getDate() {
        return this.date;
    }

    public HCILocation getDepLoc() {
        return this.depLoc;
    }

    public String getJid() {
        return this.jid;
    }

    public HCIStructGraphMethod getMethod() {
        return this.method;
    }

    public String getTime() {
        return this.time;
    }

    public void setArrLoc(HCILocation arrLoc) {
        this.arrLoc = arrLoc;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDepLoc(HCILocation depLoc) {
        this.depLoc = depLoc;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public void setMethod(HCIStructGraphMethod method) {
        this.method = method;
    }

    public void setTime(String time) {
        this.time = time;
    }

}
