/*
 * Holds the exposed fields of a rectangle-based query: time bounds as separate date and time
 * strings, numeric limits, polyline options and a list of filters. Six fields start with values
 * that their @DefaultValue annotations repeat, and the filter list starts empty. The rectangle and
 * the four date and time strings start null. Each accessor only stores or returns one field.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.DefaultValue;
import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclass of HCIServiceRequest.
 */
public class HCIServiceRequest_HimGeoPos extends HCIServiceRequest {
	
	@Expose private HCIGeoRect rect;
	/**
	 * dur starts at -1, while prio and maxNum both start at 100. None of the setters check ranges,
	 * so any Integer is accepted, including negatives and null.
	 */
	@DefaultValue("-1") @Expose private Integer dur = -1;
	@DefaultValue("100") @Expose private Integer prio = 100;
	@DefaultValue("false") @Expose private Boolean getPolyLine = Boolean.FALSE;
	@DefaultValue("0") @Expose private Integer polyLineRes = 0;
	@DefaultValue("100") @Expose private Integer maxNum = 100;
	@Expose private String dateB;
	@Expose private String dateE;
	@Expose private String timeB;
	@Expose private String timeE;
	@DefaultValue("false") @Expose private Boolean onlyHimId = Boolean.FALSE;
	/**
	 * Starts empty rather than null. getHimFltrL returns this same list, and setHimFltrL swaps in
	 * the caller's list without copying it.
	 */
	@Expose private List<HCIHimFilter> himFltrL = new ArrayList<>();
	
	public String getDateB() {
		return dateB;
	}
	
	public String getDateE() {
		return dateE;
	}
	
	public Integer getDur() {
		return dur;
	}
	
	public Boolean getGetPolyLine() {
		return getPolyLine;
	}
	
	public List<HCIHimFilter> getHimFltrL() {
		return himFltrL;
	}
	
	public Integer getMaxNum() {
		return maxNum;
	}
	
	public Boolean getOnlyHimId() {
		return onlyHimId;
	}
	
	public Integer getPolyLineRes() {
		return polyLineRes;
	}
	
	public Integer getPrio() {
		return prio;
	}
	
	public HCIGeoRect getRect() {
		return rect;
	}
	
	public String getTimeB() {
		return timeB;
	}
	
	public String getTimeE() {
		return timeE;
	}
	
	public void setDateB(String dateB) {
		this.dateB = dateB;
	}
	
	public void setDateE(String dateE) {
		this.dateE = dateE;
	}
	
	public void setDur(Integer dur) {
		this.dur = dur;
	}
	
	public void setGetPolyLine(Boolean getPolyLine) {
		this.getPolyLine = getPolyLine;
	}
	
	public void setHimFltrL(List<HCIHimFilter> himFltrL) {
		this.himFltrL = himFltrL;
	}
	
	public void setMaxNum(Integer maxNum) {
		this.maxNum = maxNum;
	}
	
	public void setOnlyHimId(Boolean onlyHimId) {
		this.onlyHimId = onlyHimId;
	}
	
	public void setPolyLineRes(Integer polyLineRes) {
		this.polyLineRes = polyLineRes;
	}
	
	public void setPrio(Integer prio) {
		this.prio = prio;
	}
	
	public void setRect(HCIGeoRect rect) {
		this.rect = rect;
	}
	
	public void setTimeB(String timeB) {
		this.timeB = timeB;
	}
	
	public void setTimeE(String timeE) {
		this.timeE = timeE;
	}
	
}
