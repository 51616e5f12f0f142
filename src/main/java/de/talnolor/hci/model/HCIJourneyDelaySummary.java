/*
 * Holds a named summary with three Integer counters, each set to 0 in the constructor to match its
 * @DefaultValue, while name stays null until set. Accessors only read and replace fields, so no
 * code here keeps numTrainsOnTime at or below numTrains or ties cumulatedDelay to either count.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.DefaultValue;
import de.talnolor.gson.annotations.Expose;
import de.talnolor.gson.annotations.Extension;

public class HCIJourneyDelaySummary {
    @DefaultValue("0")
    @Expose
    @Extension("SNCF.1")
	private Integer cumulatedDelay;
    @Expose
    @Extension("SNCF.1")
	private String name;
    @DefaultValue("0")
    @Expose
    @Extension("SNCF.1")
	private Integer numTrains;
    @DefaultValue("0")
    @Expose
    @Extension("SNCF.1")
	private Integer numTrainsOnTime;

    public HCIJourneyDelaySummary() {
        cumulatedDelay = 0;
        numTrains = 0;
        numTrainsOnTime = 0;
    }

	public Integer getCumulatedDelay() {
        return cumulatedDelay;
	}

	public String getName() {
        return name;
	}

	public Integer getNumTrains() {
        return numTrains;
	}

	public Integer getNumTrainsOnTime() {
        return numTrainsOnTime;
	}

	public void setCumulatedDelay(Integer cumulatedDelay) {
        this.cumulatedDelay = cumulatedDelay;
	}

	public void setName(String name) {
        this.name = name;
	}

	public void setNumTrains(Integer numTrains) {
        this.numTrains = numTrains;
	}

	public void setNumTrainsOnTime(Integer numTrainsOnTime) {
        this.numTrainsOnTime = numTrainsOnTime;
	}

}
