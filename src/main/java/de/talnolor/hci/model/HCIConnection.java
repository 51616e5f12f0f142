/*
 * Data record of one connection as exposed to the serializer: identifiers and timing strings, the
 * two end stops, the section and message lists, state enums, flags and tariff parts. Getters and
 * setters only store and return values. Several fields start with a default instead of null, so a
 * connection built through its constructor reports 0, false, U or an empty list for anything the
 * input leaves out.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class HCIConnection {

    @Expose
    private String cid;

    @Expose
    private String date;

    @Expose
    private String dur;

    /**
     * Boxed Integer with no default, so it is null until set, unlike dist below.
     */
    @Expose
    private Integer chg;

    /**
     * Starts at 0, so an absent distance reads as 0 rather than null.
     */
    @Expose
    private Integer dist = 0;

    @Expose
    private String cksum;

    @Expose
    private HCIJourneyStop dep;

    @Expose
    private HCIJourneyStop arr;

    /**
     * Lists start empty, not null, so callers can iterate without a null check unless a setter has
     * stored null.
     */
    @Expose
    private List<HCIConSection> secL = new ArrayList<HCIConSection>();

    @Expose
    private List<HCIMessage> msgL = new ArrayList<HCIMessage>();

    @Expose
    private HCIServiceDays sDays;

    @Expose
    private Integer badSecRefX;

    @Expose
    private Integer sotRating;

    /**
     * Defaults to the U constant of HCIReservationState, so the state is non-null unless
     * explicitly set to null.
     */
    @Expose
    private HCIReservationState resState = HCIReservationState.U;

    @Expose
    private HCIConSubscriptionState conSubscr;

    @Expose
    private HCIConSubscriptionState intvlSubscr;

    @Expose
    private HCIConSectionErrorType err;

    /**
     * This and the two flags below start false, so getters return false rather than null when the
     * input omits them.
     */
    @Expose
    private Boolean showARSLink = false;

    /**
     * Starts at 0 like dist.
     */
    @Expose
    private Integer useableTime = 0;

    @Expose
    private Boolean hasAlt = false;

    @Expose
    private Boolean isAlt = false;

    @Expose
    private HCIEco eco;

    @Expose
    private HCITariffResult trfRes;

    /**
     * Starts empty, like secL and msgL.
     */
    @Expose
    private List<HCITariffRef> ovwTrfRefL = new ArrayList<HCITariffRef>();

    @Expose
    private HCIReconstruction recon;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDur() {
        return dur;
    }

    public void setDur(String dur) {
        this.dur = dur;
    }

    public Integer getChg() {
        return chg;
    }

    public void setChg(Integer chg) {
        this.chg = chg;
    }

    public Integer getDist() {
        return dist;
    }

    public void setDist(Integer dist) {
        this.dist = dist;
    }

    public String getCksum() {
        return cksum;
    }

    public void setCksum(String cksum) {
        this.cksum = cksum;
    }

    public HCIJourneyStop getDep() {
        return dep;
    }

    public void setDep(HCIJourneyStop dep) {
        this.dep = dep;
    }

    public HCIJourneyStop getArr() {
        return arr;
    }

    public void setArr(HCIJourneyStop arr) {
        this.arr = arr;
    }

    /**
     * Returns the held list itself, so adding to or removing from it changes this connection.
     */
    public List<HCIConSection> getSecL() {
        return secL;
    }

    /**
     * Replaces the list reference as given; passing null drops the empty default.
     */
    public void setSecL(List<HCIConSection> secL) {
        this.secL = secL;
    }

    public List<HCIMessage> getMsgL() {
        return msgL;
    }

    public void setMsgL(List<HCIMessage> msgL) {
        this.msgL = msgL;
    }

    public HCIServiceDays getSDays() {
        return sDays;
    }

    public void setSDays(HCIServiceDays sDays) {
        this.sDays = sDays;
    }

    public Integer getBadSecRefX() {
        return badSecRefX;
    }

    public void setBadSecRefX(Integer badSecRefX) {
        this.badSecRefX = badSecRefX;
    }

    public Integer getSotRating() {
        return sotRating;
    }

    public void setSotRating(Integer sotRating) {
        this.sotRating = sotRating;
    }

    public HCIReservationState getResState() {
        return resState;
    }

    public void setResState(HCIReservationState resState) {
        this.resState = resState;
    }

    public HCIConSubscriptionState getConSubscr() {
        return conSubscr;
    }

    public void setConSubscr(HCIConSubscriptionState conSubscr) {
        this.conSubscr = conSubscr;
    }

    public HCIConSubscriptionState getIntvlSubscr() {
        return intvlSubscr;
    }

    public void setIntvlSubscr(HCIConSubscriptionState intvlSubscr) {
        this.intvlSubscr = intvlSubscr;
    }

    public HCIConSectionErrorType getErr() {
        return err;
    }

    public void setErr(HCIConSectionErrorType err) {
        this.err = err;
    }

    /**
     * Returns a boxed Boolean; unboxing is safe only while the field keeps a non-null value.
     */
    public Boolean getShowARSLink() {
        return showARSLink;
    }

    public void setShowARSLink(Boolean showARSLink) {
        this.showARSLink = showARSLink;
    }

    public Integer getUseableTime() {
        return useableTime;
    }

    public void setUseableTime(Integer useableTime) {
        this.useableTime = useableTime;
    }

    public Boolean getHasAlt() {
        return hasAlt;
    }

    public void setHasAlt(Boolean hasAlt) {
        this.hasAlt = hasAlt;
    }

    public Boolean getIsAlt() {
        return isAlt;
    }

    public void setIsAlt(Boolean isAlt) {
        this.isAlt = isAlt;
    }

    public HCIEco getEco() {
        return eco;
    }

    public void setEco(HCIEco eco) {
        this.eco = eco;
    }

    public HCITariffResult getTrfRes() {
        return trfRes;
    }

    public void setTrfRes(HCITariffResult trfRes) {
        this.trfRes = trfRes;
    }

    public List<HCITariffRef> getOvwTrfRefL() {
        return ovwTrfRefL;
    }

    public void setOvwTrfRefL(List<HCITariffRef> ovwTrfRefL) {
        this.ovwTrfRefL = ovwTrfRefL;
    }

    public HCIReconstruction getRecon() {
        return recon;
    }

    public void setRecon(HCIReconstruction recon) {
        this.recon = recon;
    }
}
