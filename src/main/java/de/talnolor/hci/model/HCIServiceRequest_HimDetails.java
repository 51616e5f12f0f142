/*
 * Carries the exposed fields of a details request: an input string, a begin and end date and time,
 * two Boolean switches and a polyline resolution. The four date and time fields are the only ones
 * tagged with @Extension, each with the same two keys. Getters and setters pass values through
 * unchanged.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.DefaultValue;
import de.talnolor.gson.annotations.Expose;
import de.talnolor.gson.annotations.Extension;

/**
 * Subclass of HCIServiceRequest.
 */
public class HCIServiceRequest_HimDetails extends HCIServiceRequest {
	
	@Expose @Extension({ "DBNETZZUGRADAR.1", "DBNETZZUGRADAR.2" }) private String date;
	@Expose @Extension({ "DBNETZZUGRADAR.1", "DBNETZZUGRADAR.2" }) private String time;
	@Expose @Extension({ "DBNETZZUGRADAR.1", "DBNETZZUGRADAR.2" }) private String endDate;
	@Expose @Extension({ "DBNETZZUGRADAR.1", "DBNETZZUGRADAR.2" }) private String endTime;
	@Expose private String input;
	@DefaultValue("false") @Expose private Boolean getTrains = Boolean.FALSE;
	@DefaultValue("false") @Expose private Boolean getPolyLine = Boolean.FALSE;
	@DefaultValue("0") @Expose private Integer polyLineRes = 0;
	
	public String getDate() {
		return date;
	}
	
	public String getEndDate() {
		return endDate;
	}
	
	public String getEndTime() {
		return endTime;
	}
	
	public Boolean getGetPolyLine() {
		return getPolyLine;
	}
	
	public Boolean getGetTrains() {
		return getTrains;
	}
	
	public String getInput() {
		return input;
	}
	
	public Integer getPolyLineRes() {
		return polyLineRes;
	}
	
	public String getTime() {
		return time;
	}
	
	public void setDate(String date) {
		this.date = date;
	}
	
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
	
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	
	public void setGetPolyLine(Boolean getPolyLine) {
		this.getPolyLine = getPolyLine;
	}
	
	public void setGetTrains(Boolean getTrains) {
		this.getTrains = getTrains;
	}
	
	public void setInput(String input) {
		this.input = input;
	}
	
	public void setPolyLineRes(Integer polyLineRes) {
		this.polyLineRes = polyLineRes;
	}
	
	public void setTime(String time) {
		this.time = time;
	}
	
}
