/*
 * Holds a flat set of typed request values, each field paired with a getter and setter that read
 * or write it directly with no checks. Most fields start at the value their @DefaultValue
 * annotation names, so a new instance already carries those values before any setter runs; input
 * is the only field with neither default nor initializer.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.DefaultValue;
import de.talnolor.gson.annotations.Expose;

public class HCIServiceRequest_Test extends HCIServiceRequest {

	@DefaultValue("false")
	@Expose
	private Boolean inBool = false;

	/**
	 * Dates and times are kept as plain strings, and the setters store any text, null included,
	 * without checking it against the shape of the default.
	 */
	@DefaultValue("2016-08-08")
	@Expose
	private String inDate = "2016-08-08";

	@DefaultValue("2016-08-08T17:31:41Z")
	@Expose
	private String inDateTime = "2016-08-08T17:31:41Z";

	/**
	 * The annotation text 25.500000 and the initializer 25.5D name the same number; change both
	 * together or a fresh instance and its annotated default will disagree.
	 */
	@DefaultValue("25.500000")
	@Expose
	private Double inFloat = 25.5D;

	@DefaultValue("20")
	@Expose
	private Integer inInt = 20;

	/**
	 * Declared as Integer like inInt, so it cannot hold values above 2147483647; the default 2000
	 * fits.
	 */
	@DefaultValue("2000")
	@Expose
	private Integer inLong = 2000;

	@DefaultValue("name")
	@Expose
	private String inStr = "name";

	@DefaultValue("17:25:30")
	@Expose
	private String inTime = "17:25:30";

	/**
	 * With no default and no initializer, getInput returns null on a fresh instance.
	 */
	@Expose
	private String input;

	@DefaultValue("false")
	@Expose
	private Boolean inputBool = false;

	@DefaultValue("0.000000")
	@Expose
	private Double inputFloat = 0D;

	@DefaultValue("0")
	@Expose
	private Integer inputInt = 0;

	@DefaultValue("0")
	@Expose
	private Integer inputLong = 0;

	public Boolean getInBool() {
		return inBool;
	}

	public String getInDate() {
		return inDate;
	}

	public String getInDateTime() {
		return inDateTime;
	}

	public Double getInFloat() {
		return inFloat;
	}

	public Integer getInInt() {
		return inInt;
	}

	public Integer getInLong() {
		return inLong;
	}

	public String getInStr() {
		return inStr;
	}

	public String getInTime() {
		return inTime;
	}

	public String getInput() {
		return input;
	}

	public Boolean getInputBool() {
		return inputBool;
	}

	public Double getInputFloat() {
		return inputFloat;
	}

	public Integer getInputInt() {
		return inputInt;
	}

	public Integer getInputLong() {
		return inputLong;
	}

	public void setInBool(Boolean inBool) {
		this.inBool = inBool;
	}

	public void setInDate(String inDate) {
		this.inDate = inDate;
	}

	public void setInDateTime(String inDateTime) {
		this.inDateTime = inDateTime;
	}

	public void setInFloat(Double inFloat) {
		this.inFloat = inFloat;
	}

	public void setInInt(Integer inInt) {
		this.inInt = inInt;
	}

	public void setInLong(Integer inLong) {
		this.inLong = inLong;
	}

	public void setInStr(String inStr) {
		this.inStr = inStr;
	}

	public void setInTime(String inTime) {
		this.inTime = inTime;
	}

	public void setInput(String input) {
		this.input = input;
	}

	public void setInputBool(Boolean inputBool) {
		this.inputBool = inputBool;
	}

	public void setInputFloat(Double inputFloat) {
		this.inputFloat = inputFloat;
	}

	public void setInputInt(Integer inputInt) {
		this.inputInt = inputInt;
	}

	public void setInputLong(Integer inputLong) {
		this.inputLong = inputLong;
	}

}
