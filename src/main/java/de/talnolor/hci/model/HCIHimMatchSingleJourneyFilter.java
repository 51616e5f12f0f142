/*
 * Bean pairing a numInfo string with a list of HCIMatchLocation entries.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class HCIHimMatchSingleJourneyFilter {

    @Expose
    private String numInfo;
    /**
     * Starts as an empty ArrayList; getMatchLocL returns that live list, so additions through it
     * change this object.
     */
    @Expose
    private List<HCIMatchLocation> matchLocL = new ArrayList<HCIMatchLocation>();

    public List<HCIMatchLocation> getMatchLocL() {
        return matchLocL;
    }

    public String getNumInfo() {
        return numInfo;
    }

    public void setMatchLocL(List<HCIMatchLocation> matchLocL) {
        this.matchLocL = matchLocL;
    }

    public void setNumInfo(String numInfo) {
        this.numInfo = numInfo;
    }

}
