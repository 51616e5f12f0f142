/*
 * Collects the exposed settings of a route request between a departure and an arrival location,
 * with date and time kept as strings. Five fields start with values that their @DefaultValue
 * annotations repeat, while getDescription and getPolyline have no initializer and stay null until
 * set. Accessors neither copy nor check their values.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.DefaultValue;
import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclass of HCIServiceRequest.
 */
public class HCIServiceRequest_GisRoute extends HCIServiceRequest {
	
	@Expose private String gisCtx;
	@Expose private HCILocation arrLoc;
	@Expose private HCILocation depLoc;
	/**
	 * Starts as an empty ArrayList, so getGisFltrL returns null only after setGisFltrL(null) is
	 * called. Callers may add filters straight to the returned list.
	 */
	@Expose private List<HCIGisFilter> gisFltrL = new ArrayList<>();
	@Expose private Boolean getDescription;
	@DefaultValue("false") @Expose private Boolean frwd = Boolean.FALSE;
	@DefaultValue("false") @Expose private Boolean getEco = Boolean.FALSE;
	/**
	 * Type and mode both start at their U constant, matching the "U" in each annotation.
	 */
	@DefaultValue("U") @Expose private HCIGisType type = HCIGisType.U;
	@Expose private Boolean getPolyline;
	/**
	 * This is the only flag here that starts true; the other Boolean defaults are false.
	 */
	@DefaultValue("true") @Expose private Boolean getTrafficMsg = Boolean.TRUE;
	@Expose private String time;
	@Expose private String date;
	@DefaultValue("U") @Expose private HCIGisRouteMode mode = HCIGisRouteMode.U;
	
	public HCILocation getArrLoc() {
		return arrLoc;
	}
	
	public String getDate() {
		return date;
	}
	
	public HCILocation getDepLoc() {
		return depLoc;
	}
	
	public Boolean getFrwd() {
		return frwd;
	}
	
	public Boolean getGetDescription() {
		return getDescription;
	}
	
	public Boolean getGetEco() {
		return getEco;
	}
	
	public Boolean getGetPolyline() {
		return getPolyline;
	}
	
	public Boolean getGetTrafficMsg() {
		return getTrafficMsg;
	}
	
	public String getGisCtx() {
		return gisCtx;
	}
	
	public List<HCIGisFilter> getGisFltrL() {
		return gisFltrL;
	}
	
	public HCIGisRouteMode getMode() {
		return mode;
	}
	
	public String getTime() {
		return time;
	}
	
	public HCIGisType getType() {
		return type;
	}
	
	public void setArrLoc(HCILocation arrLoc) {
		this.arrLoc = arrLoc;
	}
	
	public void setDate(String date) {
		this.date = date;
	}
	
	public void setDepLoc(HCILocation depLoc) {
		this.depLoc = depLoc;
	}
	
	public void setFrwd(Boolean frwd) {
		this.frwd = frwd;
	}
	
	public void setGetDescription(Boolean getDescription) {
		this.getDescription = getDescription;
	}
	
	public void setGetEco(Boolean getEco) {
		this.getEco = getEco;
	}
	
	public void setGetPolyline(Boolean getPolyline) {
		this.getPolyline = getPolyline;
	}
	
	public void setGetTrafficMsg(Boolean getTrafficMsg) {
		this.getTrafficMsg = getTrafficMsg;
	}
	
	public void setGisCtx(String gisCtx) {
		this.gisCtx = gisCtx;
	}
	
	/**
	 * Stores the caller's list reference, so later changes the caller makes to that list show up
	 * in this request.
	 */
	public void setGisFltrL(List<HCIGisFilter> gisFltrL) {
		this.gisFltrL = gisFltrL;
	}
	
	public void setMode(HCIGisRouteMode mode) {
		this.mode = mode;
	}
	
	public void setTime(String time) {
		this.time = time;
	}
	
	public void setType(HCIGisType type) {
		this.type = type;
	}
	
}
