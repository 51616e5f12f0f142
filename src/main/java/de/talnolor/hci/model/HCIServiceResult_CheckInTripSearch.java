package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * ServiceResult type for CheckInTripSearch service response data.
 * ServiceResult<CheckInTripSearch> type for CheckInTripSearch service response data.
 */
public class HCIServiceResult_CheckInTripSearch extends HCIServiceResult {

	/**
	 * Shared result data.
	 * Shared result data.
	 */
	@Expose
	private HCICommon common;

	/**
	 * This starts as an empty list, while common has no default and stays null until set.
	 */
	@Expose
	private List<HCIConnection> conL = new ArrayList<HCIConnection>();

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
		return common;
	}

	public List<HCIConnection> getConL() {
		// This returns the stored list itself, not a copy.
		return conL;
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

	public void setConL(List<HCIConnection> conL) {
		// Passing null replaces the empty default list.
		this.conL = conL;
	}

	/**
	 * Technical message list.
	 * Technical message list.
	 */
	public void setTechMsgL(List<String> techMsgL) {
		this.techMsgL = techMsgL;
	}

}
