/*
 * Holds the inputs of a journey track match request as a mutable bean: a list of track points, a
 * list of section data, an algorithm choice and a match-quality flag. Getters and setters pass
 * references straight through, with no copying or checks.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.DefaultValue;
import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class HCIServiceRequest_JourneyTrackMatch extends HCIServiceRequest {

    /**
     * Starts as an empty list, so getJnyTrkPtL returns non-null until a setter stores null. Adding
     * to the returned list changes this request directly.
     */
    @Expose
    private List<HCIJourneyTrackPoint> jnyTrkPtL = new ArrayList<>();
    @Expose
    private List<HCIJourneyTrackSectionData> secDataL = new ArrayList<>();
    /**
     * The initializer repeats the annotation's "AUTO", so a new object and the declared default
     * agree. Change both together, because the annotation is only a string.
     */
    @DefaultValue("AUTO")
    @Expose
    private HCIJourneyTrackMatchAlgorithm algorithm = HCIJourneyTrackMatchAlgorithm.AUTO;
    /**
     * Boxed Boolean, so setCalcMatchQuality(null) is accepted, and unboxing the getter's result
     * would then throw NullPointerException.
     */
    @DefaultValue("false")
    @Expose
    private Boolean calcMatchQuality = false;

    public HCIJourneyTrackMatchAlgorithm getAlgorithm() {
        return algorithm;
    }

    public Boolean getCalcMatchQuality() {
        return calcMatchQuality;
    }

    public List<HCIJourneyTrackPoint> getJnyTrkPtL() {
        return jnyTrkPtL;
    }

    public List<HCIJourneyTrackSectionData> getSecDataL() {
        return secDataL;
    }

    public void setAlgorithm(HCIJourneyTrackMatchAlgorithm algorithm) {
        this.algorithm = algorithm;
    }

    public void setCalcMatchQuality(Boolean calcMatchQuality) {
        this.calcMatchQuality = calcMatchQuality;
    }

    public void setJnyTrkPtL(List<HCIJourneyTrackPoint> jnyTrkPtL) {
        this.jnyTrkPtL = jnyTrkPtL;
    }

    public void setSecDataL(List<HCIJourneyTrackSectionData> secDataL) {
        this.secDataL = secDataL;
    }
}
