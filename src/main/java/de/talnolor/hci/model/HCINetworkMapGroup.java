package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * Groups maps under a name and description, holding an ordered list of Integer references. The
 * list starts empty.
 */
public class HCINetworkMapGroup 
{

	@Expose
	private String desc;
	@Expose
	private String name;
	@Expose
	private List<Integer> networkMapRefL = new ArrayList<>();
	
	public String getDesc() {
		return desc;
	}

	public String getName() {
		return name;
	}

	/**
	 * The stored list itself is returned, so changes made through it alter this group.
	 */
	public List<Integer> getNetworkMapRefL() {
		return networkMapRefL;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNetworkMapRefL(List<Integer> networkMapRefL) {
		this.networkMapRefL = networkMapRefL;
	}

}
