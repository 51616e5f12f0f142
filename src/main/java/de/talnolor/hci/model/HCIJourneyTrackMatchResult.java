/*
 * Holds one match result as a plain JSON-mapped bean: an algorithm, a list of named diagnostic
 * values, a list of journeys, an integer deviation and a quality value, each read and replaced
 * through its own getter and setter. Nothing here computes or checks values, so whatever the
 * mapper or a caller stores is returned unchanged.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

public class HCIJourneyTrackMatchResult {

    @de.talnolor.gson.annotations.Expose
    private HCIJourneyTrackMatchAlgorithm algorithm;
    @de.talnolor.gson.annotations.Expose
    private List<HCINamedValue> diagnostics = new ArrayList<HCINamedValue>();
    @de.talnolor.gson.annotations.Expose
    private List<HCIJourneyTrackMatchJourney> jnyL = new ArrayList<HCIJourneyTrackMatchJourney>();
    @de.talnolor.gson.annotations.Expose
    private Integer matchDeviation;
    @de.talnolor.gson.annotations.Expose
    private HCIJourneyTrackMatchQuality matchQuality;

    public HCIJourneyTrackMatchAlgorithm getAlgorithm() {
        return algorithm;
    }

    public List<HCINamedValue> getDiagnostics() {
        return diagnostics;
    }

    public List<HCIJourneyTrackMatchJourney> getJnyL() {
        return jnyL;
    }

    public Integer getMatchDeviation() {
        return matchDeviation;
    }

    public HCIJourneyTrackMatchQuality getMatchQuality() {
        return matchQuality;
    }

    public void setAlgorithm(HCIJourneyTrackMatchAlgorithm algorithm) {
        this.algorithm = algorithm;
    }

    public void setDiagnostics(List<HCINamedValue> diagnostics) {
        this.diagnostics = diagnostics;
    }

    public void setJnyL(List<HCIJourneyTrackMatchJourney> jnyL) {
        this.jnyL = jnyL;
    }

    public void setMatchDeviation(Integer matchDeviation) {
        this.matchDeviation = matchDeviation;
    }

    public void setMatchQuality(HCIJourneyTrackMatchQuality matchQuality) {
        this.matchQuality = matchQuality;
    }

}
