/*
 * Holds one message record as a flat bean of @Expose-marked fields, each paired with a plain
 * getter and setter. Every list field starts as an empty ArrayList, and act, displayHead, prio and
 * prod start at the values their @DefaultValue tags name; every other field starts null. Accessors
 * do no checks or copies: getters return the stored object itself and setters keep whatever
 * reference they get, null included, so a list shared through either path stays shared.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.DefaultValue;
import de.talnolor.gson.annotations.Expose;
import de.talnolor.gson.annotations.Extension;

import java.util.ArrayList;
import java.util.List;

public class HCIHimMessage {

    @Expose
    @DefaultValue("true")
    private Boolean act = true;
    /**
     * Every list field starts empty rather than null, so code can iterate getAffJnyL() and the
     * other list getters on a fresh object without a null check.
     */
    @Expose
    private List<HCIJourney> affJnyL = new ArrayList<HCIJourney>();
    @Expose
    private List<Integer> affProdRefL = new ArrayList<Integer>();
    @Expose
    private String altEnd;
    @Expose
    private String altSection;
    @Expose
    private String altStart;
    /**
     * Typed by the HCIHimMessageBaseType enum but left null when unset; nothing here substitutes
     * UNDEF.
     */
    @Expose
    private HCIHimMessageBaseType baseType;
    /**
     * cDays and vDays share the HCIServiceDays type and are independent fields; neither is derived
     * from the other in this class.
     */
    @Expose
    private HCIServiceDays cDays;
    @Expose
    private List<Integer> catRefL = new ArrayList<Integer>();
    @Expose
    private List<Integer> childMsgRefL = new ArrayList<Integer>();
    @Expose
    private String comp;
    @Expose
    private String cstm;
    @Expose
    @DefaultValue("false")
    private Boolean displayHead = false;
    @Expose
    private String eDaily;
    /**
     * Dates and times, like sDate, sTime, lModDate and lModTime, are kept as raw strings; this
     * class neither parses nor checks their format.
     */
    @Expose
    private String eDate;
    @Expose
    private String eTime;
    @Expose
    private List<Integer> edgeRefL = new ArrayList<Integer>();
    @Expose
    private List<Integer> eventRefL = new ArrayList<Integer>();
    /**
     * Unset Integer fields such as this one read null, so unboxing getFIdx() to int before it is
     * set throws NullPointerException.
     */
    @Expose
    private Integer fIdx;
    @Expose
    private Integer fLocX;
    @Expose
    private List<Integer> gTagXL = new ArrayList<Integer>();
    /**
     * head, lead, text and tckr are independent Strings with no defaults, so each reads null until
     * set.
     */
    @Expose
    private String head;
    @Expose
    private String hid;
    @Expose
    private Integer icoX;
    @Expose
    @Extension(value = {"DBNETZZUGRADAR.1", "DBNETZZUGRADAR.2", "HCSS.1.11", "POSTAUTO.3", "POSTAUTO.4", "POSTAUTO.5", "POSTAUTO.6", "POSTAUTO.7", "POSTAUTO.8", "POSTAUTO.9", "OEBB.2", "OEBB.3", "OEBB.4", "OEBB.5", "OEBB.6", "OEBB.7", "OEBB.8", "OEBB.9", "OEBB.10", "OEBB.11", "OEBB.12"})
    private List<HCIHimImpact> impactL = new ArrayList<HCIHimImpact>();
    @Expose
    private String lModDate;
    @Expose
    private String lModTime;
    @Expose
    private String lead;
    @Expose
    private Integer matchGeoDataX;
    @Expose
    private String output;
    @Expose
    private Integer parMsgRefX;
    @Expose
    private HCIPolylineGroup polyG;
    @Expose
    @DefaultValue("100")
    private Integer prio = 100;
    @Expose
    @DefaultValue("0")
    private Integer prod = 0;
    @Expose
    private List<HCIHimMessageChannel> pubChL = new ArrayList<HCIHimMessageChannel>();
    @Expose
    private List<Integer> rRefL = new ArrayList<Integer>();
    @Expose
    private List<Integer> regionRefL = new ArrayList<Integer>();
    @Expose
    private String sDaily;
    @Expose
    private String sDate;
    @Expose
    private String sTime;
    @Expose
    private Integer src;
    @Expose
    private Integer tIdx;
    @Expose
    private Integer tLocX;
    @Expose
    private String tckr;
    @Expose
    private String text;
    @Expose
    @Extension(value = {"OEBB.2", "OEBB.3", "OEBB.4", "OEBB.5", "OEBB.6", "OEBB.7", "OEBB.8", "OEBB.9", "OEBB.10", "OEBB.11", "OEBB.12"})
    private String textInternal;
    /**
     * Stored beside the single text field; this class does not keep the two in step.
     */
    @Expose
    private List<HCIHimMessageText> texts = new ArrayList<HCIHimMessageText>();
    /**
     * uic holds one Integer and uicL a list; they are separate fields and nothing here keeps them
     * consistent.
     */
    @Expose
    private Integer uic;
    @Expose
    private List<Integer> uicL = new ArrayList<Integer>();
    @Expose
    private HCIServiceDays vDays;

    /**
     * Returns true on a new object; it returns null only after setAct(null).
     */
    public Boolean getAct() {
        return act;
    }

    /**
     * Hands out the live list, not a copy, so adding to it changes this message directly.
     */
    public List<HCIJourney> getAffJnyL() {
        return affJnyL;
    }

    public List<Integer> getAffProdRefL() {
        return affProdRefL;
    }

    public String getAltEnd() {
        return altEnd;
    }

    public String getAltSection() {
        return altSection;
    }

    public String getAltStart() {
        return altStart;
    }

    public HCIHimMessageBaseType getBaseType() {
        return baseType;
    }

    public HCIServiceDays getCDays() {
        return cDays;
    }

    public List<Integer> getCatRefL() {
        return catRefL;
    }

    public List<Integer> getChildMsgRefL() {
        return childMsgRefL;
    }

    public String getComp() {
        return comp;
    }

    public String getCstm() {
        return cstm;
    }

    /**
     * Returns false on a new object, per the field initializer.
     */
    public Boolean getDisplayHead() {
        return displayHead;
    }

    public String getEDaily() {
        return eDaily;
    }

    public String getEDate() {
        return eDate;
    }

    public String getETime() {
        return eTime;
    }

    public List<Integer> getEdgeRefL() {
        return edgeRefL;
    }

    public List<Integer> getEventRefL() {
        return eventRefL;
    }

    public Integer getFIdx() {
        return fIdx;
    }

    public Integer getFLocX() {
        return fLocX;
    }

    public List<Integer> getGTagXL() {
        return gTagXL;
    }

    public String getHead() {
        return head;
    }

    public String getHid() {
        return hid;
    }

    public Integer getIcoX() {
        return icoX;
    }

    /**
     * Same live-list rule as the other list getters: edits through the result stay on this
     * message.
     */
    public List<HCIHimImpact> getImpactL() {
        return impactL;
    }

    public String getLModDate() {
        return lModDate;
    }

    public String getLModTime() {
        return lModTime;
    }

    public String getLead() {
        return lead;
    }

    public Integer getMatchGeoDataX() {
        return matchGeoDataX;
    }

    public String getOutput() {
        return output;
    }

    public Integer getParMsgRefX() {
        return parMsgRefX;
    }

    public HCIPolylineGroup getPolyG() {
        return polyG;
    }

    /**
     * Returns 100 until setPrio stores another value or null.
     */
    public Integer getPrio() {
        return prio;
    }

    /**
     * Returns 0 until setProd changes it.
     */
    public Integer getProd() {
        return prod;
    }

    public List<HCIHimMessageChannel> getPubChL() {
        return pubChL;
    }

    public List<Integer> getRRefL() {
        return rRefL;
    }

    public List<Integer> getRegionRefL() {
        return regionRefL;
    }

    public String getSDaily() {
        return sDaily;
    }

    public String getSDate() {
        return sDate;
    }

    public String getSTime() {
        return sTime;
    }

    public Integer getSrc() {
        return src;
    }

    public Integer getTIdx() {
        return tIdx;
    }

    public Integer getTLocX() {
        return tLocX;
    }

    public String getTckr() {
        return tckr;
    }

    public String getText() {
        return text;
    }

    public String getTextInternal() {
        return textInternal;
    }

    public List<HCIHimMessageText> getTexts() {
        return texts;
    }

    public Integer getUic() {
        return uic;
    }

    public List<Integer> getUicL() {
        return uicL;
    }

    public HCIServiceDays getVDays() {
        return vDays;
    }

    /**
     * Stores the argument as given; setAct(null) drops the default true and leaves getAct()
     * returning null.
     */
    public void setAct(Boolean act) {
        this.act = act;
    }

    /**
     * Keeps the caller's list reference, so later changes made through that list show up here;
     * passing null makes getAffJnyL() return null.
     */
    public void setAffJnyL(List<HCIJourney> affJnyL) {
        this.affJnyL = affJnyL;
    }

    public void setAffProdRefL(List<Integer> affProdRefL) {
        this.affProdRefL = affProdRefL;
    }

    public void setAltEnd(String altEnd) {
        this.altEnd = altEnd;
    }

    public void setAltSection(String altSection) {
        this.altSection = altSection;
    }

    public void setAltStart(String altStart) {
        this.altStart = altStart;
    }

    /**
     * Accepts null, which returns baseType to its unset state.
     */
    public void setBaseType(HCIHimMessageBaseType baseType) {
        this.baseType = baseType;
    }

    public void setCDays(HCIServiceDays cDays) {
        this.cDays = cDays;
    }

    public void setCatRefL(List<Integer> catRefL) {
        this.catRefL = catRefL;
    }

    public void setChildMsgRefL(List<Integer> childMsgRefL) {
        this.childMsgRefL = childMsgRefL;
    }

    public void setComp(String comp) {
        this.comp = comp;
    }

    public void setCstm(String cstm) {
        this.cstm = cstm;
    }

    public void setDisplayHead(Boolean displayHead) {
        this.displayHead = displayHead;
    }

    public void setEDaily(String eDaily) {
        this.eDaily = eDaily;
    }

    public void setEDate(String eDate) {
        this.eDate = eDate;
    }

    public void setETime(String eTime) {
        this.eTime = eTime;
    }

    public void setEdgeRefL(List<Integer> edgeRefL) {
        this.edgeRefL = edgeRefL;
    }

    public void setEventRefL(List<Integer> eventRefL) {
        this.eventRefL = eventRefL;
    }

    public void setFIdx(Integer fIdx) {
        this.fIdx = fIdx;
    }

    public void setFLocX(Integer fLocX) {
        this.fLocX = fLocX;
    }

    public void setGTagXL(List<Integer> gTagXL) {
        this.gTagXL = gTagXL;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public void setHid(String hid) {
        this.hid = hid;
    }

    public void setIcoX(Integer icoX) {
        this.icoX = icoX;
    }

    public void setImpactL(List<HCIHimImpact> impactL) {
        this.impactL = impactL;
    }

    public void setLModDate(String lModDate) {
        this.lModDate = lModDate;
    }

    public void setLModTime(String lModTime) {
        this.lModTime = lModTime;
    }

    public void setLead(String lead) {
        this.lead = lead;
    }

    public void setMatchGeoDataX(Integer matchGeoDataX) {
        this.matchGeoDataX = matchGeoDataX;
    }

    public void setOutput(String output) {
        this.output = output;
    }

    public void setParMsgRefX(Integer parMsgRefX) {
        this.parMsgRefX = parMsgRefX;
    }

    public void setPolyG(HCIPolylineGroup polyG) {
        this.polyG = polyG;
    }

    /**
     * Any Integer is stored, including values other than the default 100 and null; no range is
     * enforced.
     */
    public void setPrio(Integer prio) {
        this.prio = prio;
    }

    public void setProd(Integer prod) {
        this.prod = prod;
    }

    public void setPubChL(List<HCIHimMessageChannel> pubChL) {
        this.pubChL = pubChL;
    }

    public void setRRefL(List<Integer> rRefL) {
        this.rRefL = rRefL;
    }

    public void setRegionRefL(List<Integer> regionRefL) {
        this.regionRefL = regionRefL;
    }

    public void setSDaily(String sDaily) {
        this.sDaily = sDaily;
    }

    public void setSDate(String sDate) {
        this.sDate = sDate;
    }

    public void setSTime(String sTime) {
        this.sTime = sTime;
    }

    public void setSrc(Integer src) {
        this.src = src;
    }

    public void setTIdx(Integer tIdx) {
        this.tIdx = tIdx;
    }

    public void setTLocX(Integer tLocX) {
        this.tLocX = tLocX;
    }

    public void setTckr(String tckr) {
        this.tckr = tckr;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextInternal(String textInternal) {
        this.textInternal = textInternal;
    }

    /**
     * Replaces the texts list without touching text.
     */
    public void setTexts(List<HCIHimMessageText> texts) {
        this.texts = texts;
    }

    public void setUic(Integer uic) {
        this.uic = uic;
    }

    public void setUicL(List<Integer> uicL) {
        this.uicL = uicL;
    }

    /**
     * Like every setter here, stores the HCIServiceDays reference without copying it.
     */
    public void setVDays(HCIServiceDays vDays) {
        this.vDays = vDays;
    }

}
