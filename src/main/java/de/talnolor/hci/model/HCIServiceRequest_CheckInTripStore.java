/*
 * Carries four exposed request fields. Each one is read and written through plain accessors, with
 * no checks or defaults.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

/**
 * Subclass of HCIServiceRequest.
 */
public class HCIServiceRequest_CheckInTripStore extends HCIServiceRequest {
	
	@Expose private String uId;
	@Expose private HCICoord uPos;
	@Expose private String reconCtx;
	/**
	 * Boxed, so it stays null until set, and unboxing an unset value into a boolean throws
	 * NullPointerException.
	 */
	@Expose private Boolean checkIn;
	
	public Boolean getCheckIn() {
		return checkIn;
	}
	
	public String getReconCtx() {
		return reconCtx;
	}
	
	public String getUId() {
		return uId;
	}
	
	public HCICoord getUPos() {
		return uPos;
	}
	
	public void setCheckIn(Boolean checkIn) {
		this.checkIn = checkIn;
	}
	
	public void setReconCtx(String reconCtx) {
		this.reconCtx = reconCtx;
	}
	
	public void setUId(String uId) {
		this.uId = uId;
	}
	
	public void setUPos(HCICoord uPos) {
		this.uPos = uPos;
	}
	
}
