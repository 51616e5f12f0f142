/*
 * Carries one timetable departure: the destination, line identity and display style, messages,
 * platform position, and a planned and predicted time. It is a plain holder of values with a
 * getter and setter for each field and no logic that ties them together.
 */
package com.siemens.sdk.flow.trm.data.json.timetable;

import java.util.Date;

public class Departure {
	/**
	 * Every field has package access, so code in the timetable package can change it without going
	 * through its setter.
	 */
	String destinationId;
	/**
	 * Latitude and longitude are kept as strings exactly as given, so any numeric use needs
	 * parsing first, and parsing fails on null or non-numeric text.
	 */
	String destinationLat;
	String destinationLng;
	String destinationName;
	String destinationPlace;
	String destinationType;
	/**
	 * A primitive int, so it reads 0 until set, unlike the string fields, which stay null.
	 */
	int id;
	String lineId;
	String lineLabel;
	String lineMessage;
	String lineNetwork;
	String lineProductCode;
	/**
	 * The three style colours are plain ints that default to 0, so an unset colour reads the same
	 * as a colour whose value is 0.
	 */
	int lineStyleBackgroundColor;
	int lineStyleBorderColor;
	int lineStyleForegroundColor;
	String lineStyleShape;
	String message;
	/**
	 * plannedTime and predictedTime are independent, and nothing here checks their order or fills
	 * one from the other, so either may be null while the other is set.
	 */
	Date plannedTime;
	String positionName;
	String positionSection;
	Date predictedTime;

	public String getDestinationId() {
		return destinationId;
	}

	public void setDestinationId(String destinationId) {
		this.destinationId = destinationId;
	}

	public String getDestinationLat() {
		return destinationLat;
	}

	public void setDestinationLat(String destinationLat) {
		this.destinationLat = destinationLat;
	}

	public String getDestinationLng() {
		return destinationLng;
	}

	public void setDestinationLng(String destinationLng) {
		this.destinationLng = destinationLng;
	}

	public String getDestinationName() {
		return destinationName;
	}

	public void setDestinationName(String destinationName) {
		this.destinationName = destinationName;
	}

	public String getDestinationPlace() {
		return destinationPlace;
	}

	public void setDestinationPlace(String destinationPlace) {
		this.destinationPlace = destinationPlace;
	}

	public String getDestinationType() {
		return destinationType;
	}

	public void setDestinationType(String destinationType) {
		this.destinationType = destinationType;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getLineId() {
		return lineId;
	}

	public void setLineId(String lineId) {
		this.lineId = lineId;
	}

	public String getLineLabel() {
		return lineLabel;
	}

	public void setLineLabel(String lineLabel) {
		this.lineLabel = lineLabel;
	}

	public String getLineMessage() {
		return lineMessage;
	}

	public void setLineMessage(String lineMessage) {
		this.lineMessage = lineMessage;
	}

	public String getLineNetwork() {
		return lineNetwork;
	}

	public void setLineNetwork(String lineNetwork) {
		this.lineNetwork = lineNetwork;
	}

	public String getLineProductCode() {
		return lineProductCode;
	}

	public void setLineProductCode(String lineProductCode) {
		this.lineProductCode = lineProductCode;
	}

	public int getLineStyleBackgroundColor() {
		return lineStyleBackgroundColor;
	}

	public void setLineStyleBackgroundColor(int lineStyleBackgroundColor) {
		this.lineStyleBackgroundColor = lineStyleBackgroundColor;
	}

	public int getLineStyleBorderColor() {
		return lineStyleBorderColor;
	}

	public void setLineStyleBorderColor(int lineStyleBorderColor) {
		this.lineStyleBorderColor = lineStyleBorderColor;
	}

	public int getLineStyleForegroundColor() {
		return lineStyleForegroundColor;
	}

	public void setLineStyleForegroundColor(int lineStyleForegroundColor) {
		this.lineStyleForegroundColor = lineStyleForegroundColor;
	}

	public String getLineStyleShape() {
		return lineStyleShape;
	}

	public void setLineStyleShape(String lineStyleShape) {
		this.lineStyleShape = lineStyleShape;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Date getPlannedTime() {
		// Returns the stored Date object itself, so mutating the result changes this departure's
		// planned time.
		return plannedTime;
	}

	public void setPlannedTime(Date plannedTime) {
		this.plannedTime = plannedTime;
	}

	public String getPositionName() {
		return positionName;
	}

	public void setPositionName(String positionName) {
		this.positionName = positionName;
	}

	public String getPositionSection() {
		return positionSection;
	}

	public void setPositionSection(String positionSection) {
		this.positionSection = positionSection;
	}

	public Date getPredictedTime() {
		// Returns the stored Date object itself, and stays null when no prediction was set, so
		// callers must check before comparing it with plannedTime.
		return predictedTime;
	}

	public void setPredictedTime(Date predictedTime) {
		this.predictedTime = predictedTime;
	}


}
