package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * ServiceResult type for CheckInLocationSearch service response data.
 * ServiceResult<CheckInLocationSearch> type for CheckInLocationSearch service response data.
 */
public class HCIServiceResult_CheckInLocationSearch extends HCIServiceResult {

	/**
	 * Shared result data.
	 * Shared result data.
	 */
	@Expose
	private HCICommon common;

	/**
	 * Locations for the given search criteria.
	 * Locations for the given search criteria.
	 */
	@Expose
	private List<HCILocation> locL = new ArrayList<HCILocation>();

	/**
	 * Technical message list.
	 * Technical message list.
	 */
	@Expose
	private List<String> techMsgL = new ArrayList<String>();

	/**
	 * Shared result data.
	 * Shared result data.
	 */
	public HCICommon getCommon() {
		// This returns null until setCommon is called, because common has no initial value.
		return common;
	}

	/**
	 * Locations for the given search criteria.
	 * Locations for the given search criteria.
	 */
	public List<HCILocation> getLocL() {
		// This returns the stored list itself, so a caller's edits change this result.
		return locL;
	}

	/**
	 * Technical message list.
	 * Technical message list.
	 */
	public List<String> getTechMsgL() {
		return techMsgL;
	}

	/**
	 * Shared result data.
	 * Shared result data.
	 */
	public void setCommon(HCICommon common) {
		this.common = common;
	}

	/**
	 * Locations for the given search criteria.
	 * Locations for the given search criteria.
	 */
	public void setLocL(List<HCILocation> locL) {
		// The given reference is stored as is, and null replaces the empty default, so getLocL
		// would then return null.
		this.locL = locL;
	}

	/**
	 * Technical message list.
	 * Technical message list.
	 */
	public void setTechMsgL(List<String> techMsgL) {
		this.techMsgL = techMsgL;
	}

}
