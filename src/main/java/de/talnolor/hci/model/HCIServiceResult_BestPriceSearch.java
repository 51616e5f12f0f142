/*
 * Carries the reply of a best-price search as an outward side and a return side that mirror each
 * other field for field, plus shared data, a result status, a tariff result and technical
 * messages. Every method is a plain getter or setter over one field, with no logic between them.
 * List fields start as empty ArrayLists, so on a fresh instance their getters return an empty
 * list, while object and string fields start null. Several fields carry an @Extension list of
 * identifiers next to @Expose.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.DefaultValue;
import de.talnolor.gson.annotations.Expose;
import de.talnolor.gson.annotations.Extension;

import java.util.ArrayList;
import java.util.List;

/**
 * Container for BestPriceSearch service response data.
 * Container for HCIServiceResult<BestPriceSearch> service response data.
 */
public class HCIServiceResult_BestPriceSearch extends HCIServiceResult {

	@DefaultValue("0")
	@Expose
	@Extension({"DB.R15.04.a", "DB.R15.06.a", "DB.R15.12.a", "DB.R15.12.b", "DB.R16.06.a", "DB.R16.08.a", "DB.R16.10.a", "DB.R16.12.a", "DB.R17.08.a", "DB.R17.10.a", "DB.R18.04.a", "DB.R18.04.b", "DB.R18.06.a", "DB.R18.06.b", "DB.R19.04.a", "DB.R19.06.a", "DB.R19.12.a", "DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a"})
	private Integer bfATS = 0;

	@DefaultValue("0")
	@Expose
	@Extension({"DB.R15.04.a", "DB.R15.06.a", "DB.R15.12.a", "DB.R15.12.b", "DB.R16.06.a", "DB.R16.08.a", "DB.R16.10.a", "DB.R16.12.a", "DB.R17.08.a", "DB.R17.10.a", "DB.R18.04.a", "DB.R18.04.b", "DB.R18.06.a", "DB.R18.06.b", "DB.R19.04.a", "DB.R19.06.a", "DB.R19.12.a", "DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a"})
	private Integer bfIOSTS = 0;

	/**
	 * Shared result data.
	 * Shared result data.
	 */
	@Expose
	private HCICommon common;

	@Expose
	private String fpB;

	@Expose
	private String fpE;

	/**
	 * Each out field has a ret counterpart of the same type further down, so a change to one
	 * side's type or annotations needs the same change on the other to keep the two sides
	 * parallel.
	 */
	@Expose
	private HCIConnectionScoreGroupSettings outConGrpSettings;

	/**
	 * Outward result journeys.
	 * Outward result journeys.
	 */
	@Expose
	private List<HCIConnection> outConL = new ArrayList<HCIConnection>();

	/**
	 * These strings have no initializer and stay null until set.
	 */
	@Expose
	private String outCtxScrB;

	@Expose
	private String outCtxScrF;

	@Expose
	@Extension({"DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a"})
	private List<HCIDaySegment> outDaySegL = new ArrayList<HCIDaySegment>();

	@Expose
	private List<HCIMessage> outGlobMsgL = new ArrayList<HCIMessage>();

	@DefaultValue("0")
	@Expose
	@Extension({"DB.R20.08.b", "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a"})
	private Integer outTbpState = 0;

	@Expose
	private String planrtTS;

	/**
	 * Overall trip search result status.
	 * Overall trip search result status.
	 */
	@Expose
	private HCITripSearchResultStatus resultStatus;

	@Expose
	private HCIConnectionScoreGroupSettings retConGrpSettings;

	/**
	 * Return result journeys.
	 * Return result journeys.
	 */
	@Expose
	private List<HCIConnection> retConL = new ArrayList<HCIConnection>();

	@Expose
	private String retCtxScrB;

	@Expose
	private String retCtxScrF;

	@Expose
	@Extension({"DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a"})
	private List<HCIDaySegment> retDaySegL = new ArrayList<HCIDaySegment>();

	@Expose
	private List<HCIMessage> retGlobMsgL = new ArrayList<HCIMessage>();

	@DefaultValue("0")
	@Expose
	@Extension({"DB.R20.08.b", "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a"})
	private Integer retTbpState = 0;

	@Expose
	@Extension({"DB.R15.04.a", "DB.R15.06.a", "DB.R15.12.a", "DB.R15.12.b", "DB.R16.06.a", "DB.R16.08.a", "DB.R16.10.a", "DB.R16.12.a", "DB.R17.08.a", "DB.R17.10.a", "DB.R18.04.a", "DB.R18.04.b", "DB.R18.06.a", "DB.R18.06.b", "DB.R19.04.a", "DB.R19.06.a", "DB.R19.12.a", "DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a", "DB.VD.2", "DB.VD.3", "DB.VD.4", "DB.VD.5", "DB.VD.6", "DB.VD.7", "DB.VD.8"})
	private HCISOTContext sotCtxt;

	@Expose
	private HCITariffResult trfRes;

	/**
	 * Technical message list.
	 * Technical message list.
	 */
	@Expose
	private List<String> techMsgL = new ArrayList<String>();

	public Integer getBfATS() {
		return bfATS;
	}

	public Integer getBfIOSTS() {
		return bfIOSTS;
	}

	/**
	 * Shared result data.
	 * Shared result data.
	 */
	public HCICommon getCommon() {
		return common;
	}

	public String getFpB() {
		return fpB;
	}

	public String getFpE() {
		return fpE;
	}

	public HCIConnectionScoreGroupSettings getOutConGrpSettings() {
		return outConGrpSettings;
	}

	/**
	 * Outward result journeys.
	 * Outward result journeys.
	 */
	public List<HCIConnection> getOutConL() {
		// Returns the stored list itself, not a copy: adding to or clearing the returned list
		// changes this result, and a later setOutConL swaps in a new reference that earlier
		// callers still holding the old list will not see.
		return outConL;
	}

	public String getOutCtxScrB() {
		return outCtxScrB;
	}

	public String getOutCtxScrF() {
		return outCtxScrF;
	}

	public List<HCIDaySegment> getOutDaySegL() {
		return outDaySegL;
	}

	public List<HCIMessage> getOutGlobMsgL() {
		return outGlobMsgL;
	}

	public Integer getOutTbpState() {
		return outTbpState;
	}

	public String getPlanrtTS() {
		return planrtTS;
	}

	/**
	 * Overall trip search result status.
	 * Overall trip search result status.
	 */
	public HCITripSearchResultStatus getResultStatus() {
		return resultStatus;
	}

	public HCIConnectionScoreGroupSettings getRetConGrpSettings() {
		return retConGrpSettings;
	}

	/**
	 * Return result journeys.
	 * Return result journeys.
	 */
	public List<HCIConnection> getRetConL() {
		return retConL;
	}

	public String getRetCtxScrB() {
		return retCtxScrB;
	}

	public String getRetCtxScrF() {
		return retCtxScrF;
	}

	public List<HCIDaySegment> getRetDaySegL() {
		return retDaySegL;
	}

	public List<HCIMessage> getRetGlobMsgL() {
		return retGlobMsgL;
	}

	public Integer getRetTbpState() {
		return retTbpState;
	}

	public HCISOTContext getSotCtxt() {
		return sotCtxt;
	}

	/**
	 * Technical message list.
	 * Technical message list.
	 */
	public List<String> getTechMsgL() {
		// Like the other list getters, this hands out the live list, so callers that append
		// messages modify this object.
		return techMsgL;
	}

	public HCITariffResult getTrfRes() {
		return trfRes;
	}

	public void setBfATS(Integer bfATS) {
		this.bfATS = bfATS;
	}

	public void setBfIOSTS(Integer bfIOSTS) {
		this.bfIOSTS = bfIOSTS;
	}

	/**
	 * Shared result data.
	 * Shared result data.
	 */
	public void setCommon(HCICommon common) {
		this.common = common;
	}

	public void setFpB(String fpB) {
		this.fpB = fpB;
	}

	public void setFpE(String fpE) {
		this.fpE = fpE;
	}

	public void setOutConGrpSettings(HCIConnectionScoreGroupSettings outConGrpSettings) {
		this.outConGrpSettings = outConGrpSettings;
	}

	/**
	 * Outward result journeys.
	 * Outward result journeys.
	 */
	public void setOutConL(List<HCIConnection> outConL) {
		// Stores the given reference as is; passing null replaces the empty default, after which
		// getOutConL returns null and any loop over it must handle that.
		this.outConL = outConL;
	}

	public void setOutCtxScrB(String outCtxScrB) {
		this.outCtxScrB = outCtxScrB;
	}

	public void setOutCtxScrF(String outCtxScrF) {
		this.outCtxScrF = outCtxScrF;
	}

	public void setOutDaySegL(List<HCIDaySegment> outDaySegL) {
		this.outDaySegL = outDaySegL;
	}

	public void setOutGlobMsgL(List<HCIMessage> outGlobMsgL) {
		this.outGlobMsgL = outGlobMsgL;
	}

	public void setOutTbpState(Integer outTbpState) {
		this.outTbpState = outTbpState;
	}

	public void setPlanrtTS(String planrtTS) {
		this.planrtTS = planrtTS;
	}

	/**
	 * Overall trip search result status.
	 * Overall trip search result status.
	 */
	public void setResultStatus(HCITripSearchResultStatus resultStatus) {
		this.resultStatus = resultStatus;
	}

	public void setRetConGrpSettings(HCIConnectionScoreGroupSettings retConGrpSettings) {
		this.retConGrpSettings = retConGrpSettings;
	}

	/**
	 * Return result journeys.
	 * Return result journeys.
	 */
	public void setRetConL(List<HCIConnection> retConL) {
		this.retConL = retConL;
	}

	public void setRetCtxScrB(String retCtxScrB) {
		this.retCtxScrB = retCtxScrB;
	}

	public void setRetCtxScrF(String retCtxScrF) {
		this.retCtxScrF = retCtxScrF;
	}

	public void setRetDaySegL(List<HCIDaySegment> retDaySegL) {
		this.retDaySegL = retDaySegL;
	}

	public void setRetGlobMsgL(List<HCIMessage> retGlobMsgL) {
		this.retGlobMsgL = retGlobMsgL;
	}

	public void setRetTbpState(Integer retTbpState) {
		// Accepts null, which overrides the 0 default that a fresh instance holds.
		this.retTbpState = retTbpState;
	}

	public void setSotCtxt(HCISOTContext sotCtxt) {
		this.sotCtxt = sotCtxt;
	}

	/**
	 * Technical message list.
	 * Technical message list.
	 */
	public void setTechMsgL(List<String> techMsgL) {
		this.techMsgL = techMsgL;
	}

	public void setTrfRes(HCITariffResult trfRes) {
		// trfRes, like the other non-list object fields, stays null until a value is stored here,
		// and null may also be stored explicitly.
		this.trfRes = trfRes;
	}

}
