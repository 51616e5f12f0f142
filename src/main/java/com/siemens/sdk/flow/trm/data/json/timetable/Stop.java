/*
 * Carries one timetable stop: its type, network, parent station, description, id, coordinates,
 * name, link and a content reference. It is a plain holder of values with a getter and setter for
 * each field.
 */
package com.siemens.sdk.flow.trm.data.json.timetable;

public class Stop {
	private String locationType;
	private String network;
	/**
	 * The number fields are Integer, not int, so each stays null until set, and assigning the
	 * result of a getter to an int then throws NullPointerException.
	 */
	private Integer parentStation;
	private String stopDesc;
	private Integer stopId;
	/**
	 * The position is held twice, as the integer stopLat and stopLon and as the string stopLatlng,
	 * and nothing here keeps the two forms consistent.
	 */
	private Integer stopLat;
	private String stopLatlng;
	private Integer stopLon;
	private String stopName;
	private String stopUrl;
	private Integer contentRef;

	public String getLocationType() {
		return locationType;
	}

	public void setLocationType(String locationType) {
		this.locationType = locationType;
	}

	public String getNetwork() {
		return network;
	}

	public void setNetwork(String network) {
		this.network = network;
	}

	/**
	 * May return null, which is the value a stop without a parent station keeps, since nothing
	 * assigns a default.
	 */
	public Integer getParentStation() {
		return parentStation;
	}

	public void setParentStation(Integer parentStation) {
		this.parentStation = parentStation;
	}

	public String getStopDesc() {
		return stopDesc;
	}

	public void setStopDesc(String stopDesc) {
		this.stopDesc = stopDesc;
	}

	public Integer getStopId() {
		return stopId;
	}

	public void setStopId(Integer stopId) {
		this.stopId = stopId;
	}

	public Integer getStopLat() {
		return stopLat;
	}

	public void setStopLat(Integer stopLat) {
		this.stopLat = stopLat;
	}

	public String getStopLatlng() {
		return stopLatlng;
	}

	public void setStopLatlng(String stopLatlng) {
		this.stopLatlng = stopLatlng;
	}

	public Integer getStopLon() {
		return stopLon;
	}

	public void setStopLon(Integer stopLon) {
		this.stopLon = stopLon;
	}

	public String getStopName() {
		return stopName;
	}

	public void setStopName(String stopName) {
		this.stopName = stopName;
	}

	public String getStopUrl() {
		return stopUrl;
	}

	public void setStopUrl(String stopUrl) {
		this.stopUrl = stopUrl;
	}

	public Integer getContentRef() {
		return contentRef;
	}

	public void setContentRef(Integer contentRef) {
		this.contentRef = contentRef;
	}

	
}
