package de.talnolor.hci.model;

import de.talnolor.gson.annotations.DefaultValue;
import de.talnolor.gson.annotations.Expose;

/**
 * Holds a journey id, two Integer fields and a type for one segment. The type starts as UNDEF,
 * matching its annotation, so a new object never returns null from getType until setType(null) is
 * called.
 */
public class HCIParallelJourneySegment {
	
	@Expose
	private Integer fLocX;
	@Expose
	private String jid;
	@Expose
	private Integer tLocX;
	@DefaultValue("UNDEF")
	@Expose
	private HCIParallelJourneyType type = HCIParallelJourneyType.UNDEF;

	public Integer getFLocX() {
		return fLocX;
	}

	public String getJid() {
		return jid;
	}

	public Integer getTLocX() {
		return tLocX;
	}

	public HCIParallelJourneyType getType() {
		return type;
	}

	public void setFLocX(Integer fLocX) {
		this.fLocX = fLocX;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	public void setTLocX(Integer tLocX) {
		this.tLocX = tLocX;
	}

	public void setType(HCIParallelJourneyType type) {
		this.type = type;
	}

}
