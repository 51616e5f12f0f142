/*
 * Holds the fields of a tariff result as a plain bean: getters return and setters replace each
 * field as it is, with no checks or derived values. Lists start empty while single objects and
 * strings start null, so a caller can iterate the lists at once but must null-check the rest.
 * Every field carries an Expose annotation, and one list also carries an Extension annotation.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;
import de.talnolor.gson.annotations.Extension;

import java.util.ArrayList;
import java.util.List;

public class HCITariffResult {

    @Expose
    private String addData;
    @Expose
    private HCIBookingResult bkgData;
    /**
     * Holds boxed Integers, so callers that unbox entries must allow for null elements.
     */
    @Expose
    private List<Integer> cFltrRefL = new ArrayList<Integer>();
    @Expose
    private String clickout;
    /**
     * Five fields share the HCIExternalContent type; each is set and read on its own, and none
     * falls back to another when null.
     */
    @Expose
    private HCIExternalContent extCont;
    @Expose
    private HCIExternalContent extContActionBar;
    @Expose
    private HCIExternalContent extContConSum;
    @Expose
    private HCIExternalContent extContOverview;
    @Expose
    private HCIExternalContent extContSticky;
    /**
     * Empty rather than null at construction, so reading code can loop over it without a null
     * check until setFareSetL(null) is called.
     */
    @Expose
    private List<HCITariffFareSet> fareSetL = new ArrayList<HCITariffFareSet>();
    @Expose
    private List<HCIMessage> msgL = new ArrayList<HCIMessage>();
    @Expose
    private String reloadProfile;
    @Expose
    @Extension(value = {"RMV.10", "RMV.11"})
    private List<HCIRmvTariffSortKeyProperties> rmvSortKeys = new ArrayList<HCIRmvTariffSortKeyProperties>();
    /**
     * Null until set; when present it is one of NA, OFF, OK or RELOAD.
     */
    @Expose
    private HCITariffStatusCode statusCode;
    @Expose
    private String statusText;
    @Expose
    private List<HCITariffInfoBoxGroup> tariffInfoBoxGroupL = new ArrayList<HCITariffInfoBoxGroup>();
    /**
     * Starts null, and nothing here derives it from fareSetL or variantL; it holds only what the
     * setter stored.
     */
    @Expose
    private HCITariffPrice totalPrice;
    @Expose
    private String trfCtxRecon;
    @Expose
    private List<HCITariffVariant> variantL = new ArrayList<HCITariffVariant>();

    public String getAddData() {
        return addData;
    }

    public void setAddData(String addData) {
        this.addData = addData;
    }

    public HCIBookingResult getBkgData() {
        return bkgData;
    }

    public void setBkgData(HCIBookingResult bkgData) {
        this.bkgData = bkgData;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it alter this result.
     */
    public List<Integer> getCFltrRefL() {
        return cFltrRefL;
    }

    public void setCFltrRefL(List<Integer> cFltrRefL) {
        this.cFltrRefL = cFltrRefL;
    }

    public String getClickout() {
        return clickout;
    }

    public void setClickout(String clickout) {
        this.clickout = clickout;
    }

    public HCIExternalContent getExtCont() {
        return extCont;
    }

    public void setExtCont(HCIExternalContent extCont) {
        this.extCont = extCont;
    }

    public HCIExternalContent getExtContActionBar() {
        return extContActionBar;
    }

    public void setExtContActionBar(HCIExternalContent extContActionBar) {
        this.extContActionBar = extContActionBar;
    }

    public HCIExternalContent getExtContConSum() {
        return extContConSum;
    }

    public void setExtContConSum(HCIExternalContent extContConSum) {
        this.extContConSum = extContConSum;
    }

    public HCIExternalContent getExtContOverview() {
        return extContOverview;
    }

    public void setExtContOverview(HCIExternalContent extContOverview) {
        this.extContOverview = extContOverview;
    }

    public HCIExternalContent getExtContSticky() {
        return extContSticky;
    }

    public void setExtContSticky(HCIExternalContent extContSticky) {
        this.extContSticky = extContSticky;
    }

    public List<HCITariffFareSet> getFareSetL() {
        return fareSetL;
    }

    /**
     * Replaces the list reference wholesale; the old list is neither merged nor copied.
     */
    public void setFareSetL(List<HCITariffFareSet> fareSetL) {
        this.fareSetL = fareSetL;
    }

    public List<HCIMessage> getMsgL() {
        return msgL;
    }

    public void setMsgL(List<HCIMessage> msgL) {
        this.msgL = msgL;
    }

    public String getReloadProfile() {
        return reloadProfile;
    }

    public void setReloadProfile(String reloadProfile) {
        this.reloadProfile = reloadProfile;
    }

    public List<HCIRmvTariffSortKeyProperties> getRmvSortKeys() {
        return rmvSortKeys;
    }

    /**
     * Keeps the given reference, so the caller and this result share one list.
     */
    public void setRmvSortKeys(List<HCIRmvTariffSortKeyProperties> rmvSortKeys) {
        this.rmvSortKeys = rmvSortKeys;
    }

    public HCITariffStatusCode getStatusCode() {
        return statusCode;
    }

    /**
     * Accepts null, which leaves the result with no status.
     */
    public void setStatusCode(HCITariffStatusCode statusCode) {
        this.statusCode = statusCode;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public List<HCITariffInfoBoxGroup> getTariffInfoBoxGroupL() {
        return tariffInfoBoxGroupL;
    }

    public void setTariffInfoBoxGroupL(List<HCITariffInfoBoxGroup> tariffInfoBoxGroupL) {
        this.tariffInfoBoxGroupL = tariffInfoBoxGroupL;
    }

    public HCITariffPrice getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(HCITariffPrice totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getTrfCtxRecon() {
        return trfCtxRecon;
    }

    public void setTrfCtxRecon(String trfCtxRecon) {
        this.trfCtxRecon = trfCtxRecon;
    }

    /**
     * Like the other list getters, this hands out the live list.
     */
    public List<HCITariffVariant> getVariantL() {
        return variantL;
    }

    public void setVariantL(List<HCITariffVariant> variantL) {
        this.variantL = variantL;
    }

}
