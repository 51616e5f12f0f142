/*
 * Holds the parameters of a HimSearch service request as a mutable bean built the same way as the
 * HimMatch request. Every field carries @Expose, and eleven carry @DefaultValue, whose values the
 * constructor assigns. The two lists start empty. The remaining fields, including the locations,
 * the bounding box, the string fields, the priorities and the test data, start null until a setter
 * fills them. Getters and setters pass values through unchanged, with no validation.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.DefaultValue;
import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class HCIServiceRequest_HimSearch extends HCIServiceRequest
{
    /**
     * Both lists are created inline as empty ArrayLists, so getHimFltrL and getSortL can be
     * appended to on a new object. Their setters replace the instance and accept null.
     */
    @Expose
    private List<HCIHimFilter> himFltrL = new ArrayList<>();

    @Expose
    private List<HCIHimMessageSortType> sortL = new ArrayList<>();

    @DefaultValue("OFF")
    @Expose
    private HCIAffJnyMode affJnyMode;

    @DefaultValue("IMP")
    @Expose
    private HCIAffJnyStopMode affJnyStopMode;

    @DefaultValue("false")
    @Expose
    private Boolean bothDir;

    @DefaultValue("false")
    @Expose
    private Boolean getChildren;

    @DefaultValue("false")
    @Expose
    private Boolean getParent;

    @DefaultValue("false")
    @Expose
    private Boolean getPolyline;

    @DefaultValue("false")
    @Expose
    private Boolean getUicList;

    /**
     * The default 100 is also assigned in the constructor. The field is a boxed Integer, so
     * setMaxNum(null) leaves it null.
     */
    @DefaultValue("100")
    @Expose
    private Integer maxNum;

    /**
     * The constructor names the enum constant directly while the annotation holds it only as text.
     * Renaming NOMATCH in the enum therefore breaks compilation in the constructor but leaves the
     * annotation string silently stale; the same holds for every enum default here.
     */
    @DefaultValue("NOMATCH")
    @Expose
    private HCIHimSearchMode mode;

    @DefaultValue("false")
    @Expose
    private Boolean onlyToday;

    @DefaultValue("ALL")
    @Expose
    private HCIHimMessageResultElementSelector resElemSelect;

    /**
     * No field from here down has a default, so each is null on a new object.
     */
    @Expose
    private HCILocation dirLoc;

    @Expose
    private HCILocation stLoc;

    @Expose
    private String wDays;

    @Expose
    private String timeB;

    @Expose
    private String timeE;

    @Expose
    private String srvDays;

    /**
     * maxPrio and minPrio are independent boxed Integers. Nothing in this class checks one against
     * the other or checks their sign.
     */
    @Expose
    private Integer maxPrio;

    @Expose
    private String comp;

    @Expose
    private String dept;

    @Expose
    private String allowedTextTags;

    @Expose
    private HCIGeoRect bbox;

    @Expose
    private String dateB;

    @Expose
    private String dateE;

    @Expose
    private String dailyB;

    @Expose
    private String dailyE;

    @Expose
    private String lModTimeB;

    @Expose
    private String lModTimeE;

    @Expose
    private String lModDateB;

    @Expose
    private String lModDateE;

    @Expose
    private Integer minPrio;

    @Expose
    private Integer testMode;

    @Expose
    private String testModeData;

    public HCIServiceRequest_HimSearch()
    {
        affJnyMode = HCIAffJnyMode.OFF;
        affJnyStopMode = HCIAffJnyStopMode.IMP;
        bothDir = false;
        getChildren = false;
        getParent = false;
        getPolyline = false;
        getUicList = false;
        maxNum = 100;
        mode = HCIHimSearchMode.NOMATCH;
        onlyToday = false;
        resElemSelect = HCIHimMessageResultElementSelector.ALL;
    }

    /**
     * Getters return the stored value or reference as is. getHimFltrL and getSortL hand out the
     * live list, so changes made through them alter this request.
     */
    public HCIAffJnyMode getAffJnyMode() {
        return affJnyMode;
    }

    public HCIAffJnyStopMode getAffJnyStopMode() {
        return affJnyStopMode;
    }

    public String getAllowedTextTags() {
        return allowedTextTags;
    }

    public HCIGeoRect getBbox() {
        return bbox;
    }

    public Boolean getBothDir() {
        return bothDir;
    }

    public String getComp() {
        return comp;
    }

    public String getDailyB() {
        return dailyB;
    }

    public String getDailyE() {
        return dailyE;
    }

    public String getDateB() {
        return dateB;
    }

    public String getDateE() {
        return dateE;
    }

    public String getDept() {
        return dept;
    }

    public HCILocation getDirLoc() {
        return dirLoc;
    }

    public Boolean getGetChildren() {
        return getChildren;
    }

    public Boolean getGetParent() {
        return getParent;
    }

    public Boolean getGetPolyline() {
        return getPolyline;
    }

    public Boolean getGetUicList() {
        return getUicList;
    }

    public List<HCIHimFilter> getHimFltrL() {
        return himFltrL;
    }

    public String getLModDateB() {
        return lModDateB;
    }

    public String getLModDateE() {
        return lModDateE;
    }

    public String getLModTimeB() {
        return lModTimeB;
    }

    public String getLModTimeE() {
        return lModTimeE;
    }

    public Integer getMaxNum() {
        return maxNum;
    }

    public Integer getMaxPrio() {
        return maxPrio;
    }

    public Integer getMinPrio() {
        return minPrio;
    }

    public HCIHimSearchMode getMode() {
        return mode;
    }

    public Boolean getOnlyToday() {
        return onlyToday;
    }

    public HCIHimMessageResultElementSelector getResElemSelect() {
        return resElemSelect;
    }

    public List<HCIHimMessageSortType> getSortL() {
        return sortL;
    }

    public String getSrvDays() {
        return srvDays;
    }

    public HCILocation getStLoc() {
        return stLoc;
    }

    public Integer getTestMode() {
        return testMode;
    }

    public String getTestModeData() {
        return testModeData;
    }

    public String getTimeB() {
        return timeB;
    }

    public String getTimeE() {
        return timeE;
    }

    public String getWDays() {
        return wDays;
    }

    /**
     * Setters store the argument without checks, so null can replace any default. A Boolean set to
     * null makes its getter return null, and unboxing that value throws NullPointerException.
     */
    public void setAffJnyMode(HCIAffJnyMode affJnyMode) {
        this.affJnyMode = affJnyMode;
    }

    public void setAffJnyStopMode(HCIAffJnyStopMode affJnyStopMode) {
        this.affJnyStopMode = affJnyStopMode;
    }

    public void setAllowedTextTags(String allowedTextTags) {
        this.allowedTextTags = allowedTextTags;
    }

    public void setBbox(HCIGeoRect bbox) {
        this.bbox = bbox;
    }

    public void setBothDir(Boolean bothDir) {
        this.bothDir = bothDir;
    }

    public void setComp(String comp) {
        this.comp = comp;
    }

    public void setDailyB(String dailyB) {
        this.dailyB = dailyB;
    }

    public void setDailyE(String dailyE) {
        this.dailyE = dailyE;
    }

    public void setDateB(String dateB) {
        this.dateB = dateB;
    }

    public void setDateE(String dateE) {
        this.dateE = dateE;
    }

    public void setDept(String dept) {
        this.dept = dept;
    }

    public void setDirLoc(HCILocation dirLoc) {
        this.dirLoc = dirLoc;
    }

    public void setGetChildren(Boolean getChildren) {
        this.getChildren = getChildren;
    }

    public void setGetParent(Boolean getParent) {
        this.getParent = getParent;
    }

    public void setGetPolyline(Boolean getPolyline) {
        this.getPolyline = getPolyline;
    }

    public void setGetUicList(Boolean getUicList) {
        this.getUicList = getUicList;
    }

    /**
     * Keeps the caller's list rather than a copy, so later edits to that list appear in this
     * request. setSortL below does the same.
     */
    public void setHimFltrL(List<HCIHimFilter> himFltrL) {
        this.himFltrL = himFltrL;
    }

    public void setLModDateB(String lModDateB) {
        this.lModDateB = lModDateB;
    }

    public void setLModDateE(String lModDateE) {
        this.lModDateE = lModDateE;
    }

    public void setLModTimeB(String lModTimeB) {
        this.lModTimeB = lModTimeB;
    }

    public void setLModTimeE(String lModTimeE) {
        this.lModTimeE = lModTimeE;
    }

    public void setMaxNum(Integer maxNum) {
        this.maxNum = maxNum;
    }

    public void setMaxPrio(Integer maxPrio) {
        this.maxPrio = maxPrio;
    }

    public void setMinPrio(Integer minPrio) {
        this.minPrio = minPrio;
    }

    public void setMode(HCIHimSearchMode mode) {
        this.mode = mode;
    }

    public void setOnlyToday(Boolean onlyToday) {
        this.onlyToday = onlyToday;
    }

    public void setResElemSelect(HCIHimMessageResultElementSelector resElemSelect) {
        this.resElemSelect = resElemSelect;
    }

    public void setSortL(List<HCIHimMessageSortType> sortL) {
        this.sortL = sortL;
    }

    public void setSrvDays(String srvDays) {
        this.srvDays = srvDays;
    }

    public void setStLoc(HCILocation stLoc) {
        this.stLoc = stLoc;
    }

    /**
     * testMode and testModeData have no default in this class and start null.
     */
    public void setTestMode(Integer testMode) {
        this.testMode = testMode;
    }

    public void setTestModeData(String testModeData) {
        this.testModeData = testModeData;
    }

    public void setTimeB(String timeB) {
        this.timeB = timeB;
    }

    public void setTimeE(String timeE) {
        this.timeE = timeE;
    }

    /**
     * wDays is a plain String stored as given; nothing here checks its format or length.
     */
    public void setWDays(String wDays) {
        this.wDays = wDays;
    }
}
