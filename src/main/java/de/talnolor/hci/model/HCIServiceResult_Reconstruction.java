/*
 * Result with a common block, the fpB and fpE strings, an HCIConnection list and an HCIMessage
 * list. These five fields share names and types with fields of HCIServiceResult_SearchOnTrip,
 * which also has context strings and group settings.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class HCIServiceResult_Reconstruction extends HCIServiceResult {

    @Expose
    private HCICommon common;

    @Expose
    private String fpB;

    @Expose
    private String fpE;

    /**
     * Both lists start empty, so a new instance returns empty lists; the setters store whatever
     * list is passed, null included, and the getters hand back that same object.
     */
    @Expose
    private List<HCIConnection> outConL = new ArrayList<HCIConnection>();

    @Expose
    private List<HCIMessage> outGlobMsgL = new ArrayList<HCIMessage>();

    public HCICommon getCommon() {
        return common;
    }

    public void setCommon(HCICommon common) {
        this.common = common;
    }

    public String getFpB() {
        return fpB;
    }

    public void setFpB(String fpB) {
        this.fpB = fpB;
    }

    public String getFpE() {
        return fpE;
    }

    public void setFpE(String fpE) {
        this.fpE = fpE;
    }

    public List<HCIConnection> getOutConL() {
        return outConL;
    }

    public void setOutConL(List<HCIConnection> outConL) {
        this.outConL = outConL;
    }

    public List<HCIMessage> getOutGlobMsgL() {
        return outGlobMsgL;
    }

    public void setOutGlobMsgL(List<HCIMessage> outGlobMsgL) {
        this.outGlobMsgL = outGlobMsgL;
    }
}
