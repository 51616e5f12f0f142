/*
 * Groups lines under a context string grpCtx, a title, an Integer icoX and a list of messages, for
 * the JSON mapper. It only stores values: msgL starts empty and is returned live, icoX is null
 * until set, and no setter checks its input.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

public class HCILineGroup {

    @de.talnolor.gson.annotations.Expose
    private String grpCtx;
    @de.talnolor.gson.annotations.Expose
    private Integer icoX;
    @de.talnolor.gson.annotations.Expose
    private List<HCIMessage> msgL = new ArrayList<HCIMessage>();
    @de.talnolor.gson.annotations.Expose
    private String title;

    public String getGrpCtx() {
        return grpCtx;
    }

    public Integer getIcoX() {
        return icoX;
    }

    public List<HCIMessage> getMsgL() {
        return msgL;
    }

    public String getTitle() {
        return title;
    }

    public void setGrpCtx(String grpCtx) {
        this.grpCtx = grpCtx;
    }

    public void setIcoX(Integer icoX) {
        this.icoX = icoX;
    }

    public void setMsgL(List<HCIMessage> msgL) {
        this.msgL = msgL;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
