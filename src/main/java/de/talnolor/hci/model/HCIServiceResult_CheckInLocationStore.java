package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * ServiceResult type for CheckInLocationStore service response data.
 * ServiceResult<CheckInLocationStore> type for CheckInLocationStore service response data.
 */
public class HCIServiceResult_CheckInLocationStore extends HCIServiceResult {

	/**
	 * Technical message list.
	 * Technical message list.
	 */
	@Expose
	private List<String> techMsgL = new ArrayList<String>();

	/**
	 * Technical message list.
	 * Technical message list.
	 */
	public List<String> getTechMsgL() {
		// This returns the stored list, which starts empty and is null only after
		// setTechMsgL(null).
		return techMsgL;
	}

	/**
	 * Technical message list.
	 * Technical message list.
	 */
	public void setTechMsgL(List<String> techMsgL) {
		this.techMsgL = techMsgL;
	}

}
