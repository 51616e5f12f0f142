/*
 * Collects the parameters of a line details request as a mutable bean. These are a journey filter
 * list, a journey date, a line id or line location, a pid, a journey mode and a HIM-resolution
 * flag. Values are stored exactly as given; no field is validated or derived from another.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.DefaultValue;
import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class HCIServiceRequest_LineDetails extends HCIServiceRequest {

    @Expose
    private List<HCIJourneyFilter> jnyFltrL = new ArrayList<>();
    /**
     * Kept as a raw String; no date format is parsed or checked here.
     */
    @Expose
    private String jnyDate;
    @Expose
    private String lineId;
    /**
     * lineId and lineLoc are separate, and both start null. The class does not enforce that either
     * one is set.
     */
    @Expose
    private HCILocation lineLoc;
    @Expose
    private String pid;
    /**
     * The annotation names the constant "OFF" as text, so renaming HCILineJourneyMode.OFF would
     * leave the two out of step.
     */
    @DefaultValue("OFF")
    @Expose
    private HCILineJourneyMode jnyMode = HCILineJourneyMode.OFF;
    /**
     * Starts false. As a boxed Boolean, it can also hold null after setReslvHimMsgs(null).
     */
    @DefaultValue("false")
    @Expose
    private Boolean reslvHimMsgs = false;

    public String getJnyDate() {
        return jnyDate;
    }

    public List<HCIJourneyFilter> getJnyFltrL() {
        return jnyFltrL;
    }

    public HCILineJourneyMode getJnyMode() {
        return jnyMode;
    }

    public String getLineId() {
        return lineId;
    }

    public HCILocation getLineLoc() {
        return lineLoc;
    }

    public String getPid() {
        return pid;
    }

    public Boolean getReslvHimMsgs() {
        return reslvHimMsgs;
    }

    public void setJnyDate(String jnyDate) {
        this.jnyDate = jnyDate;
    }

    public void setJnyFltrL(List<HCIJourneyFilter> jnyFltrL) {
        this.jnyFltrL = jnyFltrL;
    }

    public void setJnyMode(HCILineJourneyMode jnyMode) {
        this.jnyMode = jnyMode;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    public void setLineLoc(HCILocation lineLoc) {
        this.lineLoc = lineLoc;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setReslvHimMsgs(Boolean reslvHimMsgs) {
        this.reslvHimMsgs = reslvHimMsgs;
    }
}
