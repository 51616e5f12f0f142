/*
 * Holds one HCILocation together with four date and time strings. The strings are stored as given,
 * with no parsing or checking, and each field has a plain getter and setter.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

public class HCIMatchLocation {
	
	@Expose
	private String aDateS;
	@Expose
	private String aTimeS;
	@Expose
	private String dDateS;
	@Expose
	private String dTimeS;
	@Expose
	private HCILocation loc;
	
	/**
	 * Accessor names capitalise the whole prefix, so getADateS reads aDateS and getDDateS reads
	 * dDateS.
	 */
	public String getADateS() {
		return aDateS;
	}

	public String getATimeS() {
		return aTimeS;
	}

	public String getDDateS() {
		return dDateS;
	}

	public String getDTimeS() {
		return dTimeS;
	}

	public HCILocation getLoc() {
		return loc;
	}

	public void setADateS(String aDateS) {
		this.aDateS = aDateS;
	}

	public void setATimeS(String aTimeS) {
		this.aTimeS = aTimeS;
	}

	public void setDDateS(String dDateS) {
		this.dDateS = dDateS;
	}

	public void setDTimeS(String dTimeS) {
		this.dTimeS = dTimeS;
	}

	public void setLoc(HCILocation loc) {
		this.loc = loc;
	}

}
