/*
 * Bundles the parameters of a line search request into a mutable bean. It holds HIM and journey
 * filter lists, a date, a group context with a group mode, a pair of HIM publication date strings,
 * and four Boolean options. Every optional field is initialized to the same value its
 * @DefaultValue string gives. No setter validates or links fields to one another.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.DefaultValue;
import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class HCIServiceRequest_LineSearch extends HCIServiceRequest {

    /**
     * Both filter lists start empty and are returned and stored by reference.
     */
    @Expose
    private List<HCIHimFilter> himFltrL = new ArrayList<>();
    @Expose
    private List<HCIJourneyFilter> jnyFltrL = new ArrayList<>();
    /**
     * Stored as an unparsed String; null until setDate is called.
     */
    @Expose
    private String date;
    /**
     * grpCtx has no default and stays null unless set. grpMode is held separately and is not
     * adjusted when grpCtx changes.
     */
    @Expose
    private String grpCtx;
    /**
     * himPubDateB and himPubDateE are independent Strings. Nothing checks their format or that one
     * precedes the other.
     */
    @Expose
    private String himPubDateB;
    @Expose
    private String himPubDateE;
    /**
     * Defaults to false here, while the journey tree request's getStatus defaults to true. The two
     * classes do not share this setting.
     */
    @DefaultValue("false")
    @Expose
    private Boolean getStatus = false;
    /**
     * The annotation string "OFF" must keep matching the HCILineGroupMode.OFF initializer.
     */
    @DefaultValue("OFF")
    @Expose
    private HCILineGroupMode grpMode = HCILineGroupMode.OFF;
    /**
     * himValidToday, reqHimMsgs and reslvHimMsgs all start false. As boxed Booleans they can also
     * be set to null, which would fail when unboxed.
     */
    @DefaultValue("false")
    @Expose
    private Boolean himValidToday = false;
    @DefaultValue("false")
    @Expose
    private Boolean reqHimMsgs = false;
    @DefaultValue("false")
    @Expose
    private Boolean reslvHimMsgs = false;

    public String getDate() {
        return date;
    }

    public Boolean getGetStatus() {
        return getStatus;
    }

    public String getGrpCtx() {
        return grpCtx;
    }

    public HCILineGroupMode getGrpMode() {
        return grpMode;
    }

    public List<HCIHimFilter> getHimFltrL() {
        return himFltrL;
    }

    public String getHimPubDateB() {
        return himPubDateB;
    }

    public String getHimPubDateE() {
        return himPubDateE;
    }

    public Boolean getHimValidToday() {
        return himValidToday;
    }

    public List<HCIJourneyFilter> getJnyFltrL() {
        return jnyFltrL;
    }

    public Boolean getReqHimMsgs() {
        return reqHimMsgs;
    }

    public Boolean getReslvHimMsgs() {
        return reslvHimMsgs;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setGetStatus(Boolean getStatus) {
        this.getStatus = getStatus;
    }

    public void setGrpCtx(String grpCtx) {
        this.grpCtx = grpCtx;
    }

    public void setGrpMode(HCILineGroupMode grpMode) {
        this.grpMode = grpMode;
    }

    public void setHimFltrL(List<HCIHimFilter> himFltrL) {
        this.himFltrL = himFltrL;
    }

    public void setHimPubDateB(String himPubDateB) {
        this.himPubDateB = himPubDateB;
    }

    public void setHimPubDateE(String himPubDateE) {
        this.himPubDateE = himPubDateE;
    }

    public void setHimValidToday(Boolean himValidToday) {
        this.himValidToday = himValidToday;
    }

    public void setJnyFltrL(List<HCIJourneyFilter> jnyFltrL) {
        this.jnyFltrL = jnyFltrL;
    }

    public void setReqHimMsgs(Boolean reqHimMsgs) {
        this.reqHimMsgs = reqHimMsgs;
    }

    public void setReslvHimMsgs(Boolean reslvHimMsgs) {
        this.reslvHimMsgs = reslvHimMsgs;
    }
}
