package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * LocWalkDetails: Request walk details within a station.
 * <ul>
 * <li>
 * <h1>loc</h1>
 * Requested location for which walk details should
 * be returned.
 * </li>
 * <li>
 * <h1>jnyFltrL
 * (OPTIONAL)</h1>
 * Journey filters of the request.
 * </li>
 * </ul>
 */
public class HCIServiceRequest_LocWalkDetails extends HCIServiceRequest {


    /* --- Private fields --- */


    @Expose
    private List<HCIJourneyFilter> jnyFltrL = new ArrayList<>();
    /**
     * This class sets no defaults. loc stays null until setLoc is called, while jnyFltrL starts as
     * an empty list.
     */
    @Expose
    private HCILocation loc;


    /* --- Getters --- */


    public List<HCIJourneyFilter> getJnyFltrL() {
        return jnyFltrL;
    }

    public HCILocation getLoc() {
        return loc;
    }


    /* --- Setters --- */


    public void setJnyFltrL(List<HCIJourneyFilter> jnyFltrL) {
        // Stores the list reference itself, so passing null replaces the empty default.
        this.jnyFltrL = jnyFltrL;
    }

    public void setLoc(HCILocation loc) {
        this.loc = loc;
    }


}
