package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a request type and three Integer lists of location references for departure, arrival and
 * via points. The lists start empty and type starts null, so a new request has no type until
 * setType is called.
 */
public class HCIOneFieldSearchRequest {
	
	@Expose
	private List<Integer> arrLocRefL = new ArrayList<>();
	@Expose
	private List<Integer> depLocRefL = new ArrayList<>();
	@Expose
	private HCIOneFieldSearchRequestType type;
	@Expose
	private List<Integer> viaLocRefL = new ArrayList<>();

	/**
	 * These getters return the stored lists themselves, so adding to them changes the request
	 * without a setter call.
	 */
	public List<Integer> getArrLocRefL() {
		return arrLocRefL;
	}

	public List<Integer> getDepLocRefL() {
		return depLocRefL;
	}

	public HCIOneFieldSearchRequestType getType() {
		return type;
	}

	public List<Integer> getViaLocRefL() {
		return viaLocRefL;
	}

	public void setArrLocRefL(List<Integer> arrLocRefL) {
		this.arrLocRefL = arrLocRefL;
	}

	public void setDepLocRefL(List<Integer> depLocRefL) {
		this.depLocRefL = depLocRefL;
	}

	public void setType(HCIOneFieldSearchRequestType type) {
		this.type = type;
	}

	public void setViaLocRefL(List<Integer> viaLocRefL) {
		this.viaLocRefL = viaLocRefL;
	}
	
}
