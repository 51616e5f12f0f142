package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * ServiceResult type for CheckInJourneySearch service response data.
 * ServiceResult<CheckInJourneySearch> type for CheckInJourneySearch service response data.
 */
public class HCIServiceResult_CheckInJourneySearch extends HCIServiceResult {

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
	private List<HCIJourney> jnyL = new ArrayList<HCIJourney>();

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

	public List<HCIJourney> getJnyL() {
		// This returns the stored list itself, not a copy.
		return jnyL;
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

	public void setJnyL(List<HCIJourney> jnyL) {
		// Passing null replaces the empty default list.
		this.jnyL = jnyL;
	}

	/**
	 * Technical message list.
	 * Technical message list.
	 */
	public void setTechMsgL(List<String> techMsgL) {
		this.techMsgL = techMsgL;
	}

}
