package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * Container for EventLocGeoPos service response data.
 * Container for HCIServiceResult<EventLocGeoPos> service response data.
 */
public class HCIServiceResult_EventLocGeoPos extends HCIServiceResult implements HCIServiceResult_EventSearch {

	/**
	 * Shared result data.
	 * Shared result data.
	 */
	@Expose
	private HCICommon common;

	/**
	 * List of event locations.
	 * List of event locations.
	 */
	@Expose
	private List<HCIEventLocation> evtLocL = new ArrayList<HCIEventLocation>();

	/**
	 * Technical message list.
	 * Technical message list.
	 */
	@Expose
	private List<String> techMsgL = new ArrayList<String>();

	/**
	 * Shared result data.
	 * Shared result data.
	 */
	@Override
	public HCICommon getCommon() {
		// This overrides a supertype method, so its signature must keep matching that declaration.
		// It returns null until setCommon is called.
		return common;
	}

	/**
	 * List of event locations.
	 * List of event locations.
	 */
	@Override
	public List<HCIEventLocation> getEvtLocL() {
		// This also overrides a supertype method. It returns the stored list itself, which starts
		// empty.
		return evtLocL;
	}

	/**
	 * Technical message list.
	 * Technical message list.
	 */
	public List<String> getTechMsgL() {
		return techMsgL;
	}

	/**
	 * Shared result data.
	 * Shared result data.
	 */
	public void setCommon(HCICommon common) {
		this.common = common;
	}

	/**
	 * List of event locations.
	 * List of event locations.
	 */
	public void setEvtLocL(List<HCIEventLocation> evtLocL) {
		// The reference is stored as given, and null replaces the empty default, so getEvtLocL
		// would then return null.
		this.evtLocL = evtLocL;
	}

	/**
	 * Technical message list.
	 * Technical message list.
	 */
	public void setTechMsgL(List<String> techMsgL) {
		this.techMsgL = techMsgL;
	}

}
