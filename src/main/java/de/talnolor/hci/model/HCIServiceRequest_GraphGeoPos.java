/*
 * Holds a ring and a flag for a graph position request, exposed through plain accessors.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.DefaultValue;
import de.talnolor.gson.annotations.Expose;

/**
 * Subclass of HCIServiceRequest.
 */
public class HCIServiceRequest_GraphGeoPos extends HCIServiceRequest {
	
	@Expose private HCIGeoRing ring;
	@DefaultValue("false") @Expose private Boolean getAffPoly = Boolean.FALSE;
	
	public Boolean getGetAffPoly() {
		return getAffPoly;
	}
	
	public HCIGeoRing getRing() {
		return ring;
	}
	
	public void setGetAffPoly(Boolean getAffPoly) {
		this.getAffPoly = getAffPoly;
	}
	
	public void setRing(HCIGeoRing ring) {
		this.ring = ring;
	}
	
}
