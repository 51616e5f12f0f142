/*
 * Carries one visit event: an action, the last known beacon, position and location, the precision
 * of that location, and references to a lobby, a visit and a user token. It is a plain holder of
 * values with a getter and setter for each field.
 */
package com.siemens.sdk.flow.trm.data.json.slobby;

public class VisitEvent {
	/**
	 * The fields have package access, so classes in this package can read and write them directly
	 * without the setters.
	 */
	String action;
	String lastBeacon;
	String lastLatlng;
	String lastlocation;
	/**
	 * The three int fields read 0 until set, so a zero cannot be told apart from a value that was
	 * never supplied.
	 */
	int lastlocationPrecision;
	int lobbyRef;
	String userToken;
	int visitRef;
	
	public String getAction() {
		return action;
	}
	public void setAction(String action) {
		this.action = action;
	}
	public String getLastBeacon() {
		return lastBeacon;
	}
	public void setLastBeacon(String lastBeacon) {
		this.lastBeacon = lastBeacon;
	}
	public String getLastLatlng() {
		return lastLatlng;
	}
	public void setLastLatlng(String lastLatlng) {
		this.lastLatlng = lastLatlng;
	}
	public String getUserToken() {
		return userToken;
	}
	public void setUserToken(String userToken) {
		this.userToken = userToken;
	}
	public int getVisitRef() {
		return visitRef;
	}
	public void setVisitRef(int visitRef) {
		this.visitRef = visitRef;
	}
	public int getLobbyRef() {
		return lobbyRef;
	}
	public void setLobbyRef(int lobbyRef) {
		this.lobbyRef = lobbyRef;
	}
	public String getLastlocation() {
		return lastlocation;
	}
	public void setLastlocation(String lastlocation) {
		this.lastlocation = lastlocation;
	}
	public int getLastlocationPrecision() {
		return lastlocationPrecision;
	}
	public void setLastlocationPrecision(int lastlocationPrecision) {
		this.lastlocationPrecision = lastlocationPrecision;
	}
	
	
}
