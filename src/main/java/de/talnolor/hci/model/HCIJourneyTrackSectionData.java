/*
 * Carries one section record for the JSON mapper: a date and the begin and end of a match time
 * span, all kept as raw strings, plus a nested section data object. Getters and setters only store
 * and return references, so nothing here checks the string format, that begin comes before end, or
 * that any field is present.
 */
package de.talnolor.hci.model;

public class HCIJourneyTrackSectionData {

    @de.talnolor.gson.annotations.Expose
    private String date;
    @de.talnolor.gson.annotations.Expose
    private String matchTimeSpanBegin;
    @de.talnolor.gson.annotations.Expose
    private String matchTimeSpanEnd;
    @de.talnolor.gson.annotations.Expose
    private HCIReconstructionSectionData secData;

    public String getDate() {
        return date;
    }

    public String getMatchTimeSpanBegin() {
        return matchTimeSpanBegin;
    }

    public String getMatchTimeSpanEnd() {
        return matchTimeSpanEnd;
    }

    public HCIReconstructionSectionData getSecData() {
        return secData;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setMatchTimeSpanBegin(String matchTimeSpanBegin) {
        this.matchTimeSpanBegin = matchTimeSpanBegin;
    }

    public void setMatchTimeSpanEnd(String matchTimeSpanEnd) {
        this.matchTimeSpanEnd = matchTimeSpanEnd;
    }

    public void setSecData(HCIReconstructionSectionData secData) {
        this.secData = secData;
    }

}
