package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * ServiceResult type for BookingData service response data.
 * ServiceResult<BookingData> type for BookingData service response data.
 */
public class HCIServiceResult_BookingData extends HCIServiceResult {

	/**
	 * Shared result booking data.
	 * Shared result booking data.
	 */
	@Expose
	private HCIBookingResult data;

	/**
	 * Technical message list.
	 * Technical message list.
	 */
	@Expose
	private List<String> techMsgL = new ArrayList<String>();

	/**
	 * Shared result booking data.
	 * Shared result booking data.
	 */
	public HCIBookingResult getData() {
		// This returns null until setData is called, because data has no initial value.
		return data;
	}

	/**
	 * Technical message list.
	 * Technical message list.
	 */
	public List<String> getTechMsgL() {
		return techMsgL;
	}

	/**
	 * Shared result booking data.
	 * Shared result booking data.
	 */
	public void setData(HCIBookingResult data) {
		this.data = data;
	}

	/**
	 * Technical message list.
	 * Technical message list.
	 */
	public void setTechMsgL(List<String> techMsgL) {
		// The reference is stored as given, and null replaces the empty default list.
		this.techMsgL = techMsgL;
	}

}
