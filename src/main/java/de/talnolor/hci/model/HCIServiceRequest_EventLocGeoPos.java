/*
 * Carries an event position query made of a rectangle, a ring, a date string and a period, all
 * exposed and handled by plain accessors.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.DefaultValue;
import de.talnolor.gson.annotations.Expose;

/**
 * Subclass of HCIServiceRequest.
 */
public class HCIServiceRequest_EventLocGeoPos extends HCIServiceRequest {
	
	@Expose private HCIGeoRect rect;
	@DefaultValue("-1") @Expose private Integer period = -1;
	@Expose private HCIGeoRing ring;
	@Expose private String date;
	
	public String getDate() {
		return date;
	}
	
	public Integer getPeriod() {
		return period;
	}
	
	public HCIGeoRect getRect() {
		return rect;
	}
	
	public HCIGeoRing getRing() {
		return ring;
	}
	
	public void setDate(String date) {
		this.date = date;
	}
	
	public void setPeriod(Integer period) {
		this.period = period;
	}
	
	public void setRect(HCIGeoRect rect) {
		this.rect = rect;
	}
	
	public void setRing(HCIGeoRing ring) {
		this.ring = ring;
	}
	
}
