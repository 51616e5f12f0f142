/*
 * Describes a query keyed by an id string, with begin and end dates and times as separate strings,
 * lists of direction locations and journey filters, and three numeric limits. The two lists start
 * empty and maxChg starts at 1000, while maxDur and maxDist have no starting value. Accessors
 * store and return references as they are.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.DefaultValue;
import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclass of HCIServiceRequest.
 */
public class HCIServiceRequest_HimAffect extends HCIServiceRequest {
	
	@Expose private String himId;
	@Expose private String dateB;
	@Expose private String timeB;
	@Expose private String dateE;
	@Expose private String timeE;
	@Expose private List<HCILocation> dirLocL = new ArrayList<>();
	@DefaultValue("1000") @Expose private Integer maxChg = 1000;
	@Expose private List<HCIJourneyFilter> jnyFltrL = new ArrayList<>();
	@Expose private Integer maxDur;
	@Expose private Integer maxDist;
	
	public String getDateB() {
		return dateB;
	}
	
	public String getDateE() {
		return dateE;
	}
	
	public List<HCILocation> getDirLocL() {
		return dirLocL;
	}
	
	public String getHimId() {
		return himId;
	}
	
	/**
	 * Returns the live list, so adding filters to it changes what this request carries.
	 */
	public List<HCIJourneyFilter> getJnyFltrL() {
		return jnyFltrL;
	}
	
	public Integer getMaxChg() {
		return maxChg;
	}
	
	public Integer getMaxDist() {
		return maxDist;
	}
	
	public Integer getMaxDur() {
		return maxDur;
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
	
	public void setDirLocL(List<HCILocation> dirLocL) {
		this.dirLocL = dirLocL;
	}
	
	public void setHimId(String himId) {
		this.himId = himId;
	}
	
	public void setJnyFltrL(List<HCIJourneyFilter> jnyFltrL) {
		this.jnyFltrL = jnyFltrL;
	}
	
	public void setMaxChg(Integer maxChg) {
		this.maxChg = maxChg;
	}
	
	public void setMaxDist(Integer maxDist) {
		this.maxDist = maxDist;
	}
	
	public void setMaxDur(Integer maxDur) {
		this.maxDur = maxDur;
	}
	
	public void setTimeB(String timeB) {
		this.timeB = timeB;
	}
	
	public void setTimeE(String timeE) {
		this.timeE = timeE;
	}
	
}
