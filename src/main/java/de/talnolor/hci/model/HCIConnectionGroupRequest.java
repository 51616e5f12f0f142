/*
 * Mutable holder for a nullable Boolean autosend flag and a String id, with both fields marked
 * @Expose for serialization.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

public class HCIConnectionGroupRequest
{
	@Expose
	private Boolean autosend;
	@Expose
	private String id;

	public Boolean getAutosend()
	{
		return autosend;
	}

	public String getId()
	{
		return id;
	}

	public void setAutosend(Boolean autosend)
	{
		this.autosend = autosend;
	}

	public void setId(String id)
	{
		this.id = id;
	}
}
