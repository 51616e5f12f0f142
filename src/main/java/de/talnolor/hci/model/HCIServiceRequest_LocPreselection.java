package de.talnolor.hci.model;

import de.talnolor.gson.annotations.DefaultValue;
import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * LocPreselection: Request returning location choices which plausibly can serve as a source or destination, according to pre-selection strategy.
 * <ul>
 * <li>
 * <h1>gisProfL</h1>
 * The list of GIS profiles.
 * </li>
 * <li>
 * <h1>refLoc</h1>
 * The reference location for which possible locations need to be found.
 * </li>
 * <li>
 * <h1>date</h1>
 * The date of the request.
 * </li>
 * <li>
 * <h1>mode (OPTIONAL)</h1>
 * Routing mode.
 * DEFAULT: "ESTIMATE".
 * </li>
 * <li>
 * <h1>strategy</h1>
 * Pre-selection strategy.
 * </li>
 * <li>
 * <h1>time</h1>
 * The time of the request.
 * </li>
 * </ul>
 */
public class HCIServiceRequest_LocPreselection extends HCIServiceRequest {


    /* --- Private fields --- */


    @Expose
    private String date;
    /**
     * Starts empty, not null. getGisProfL returns this same list, so callers can fill it in place.
     */
    @Expose
    private List<HCIGisProfile> gisProfL = new ArrayList<>();
    @DefaultValue("ESTIMATE")
    @Expose
    private HCILocPreselectionRoutingMode mode;
    @Expose
    private HCILocation refLoc;
    @Expose
    private HCILocPreselectionStrategy strategy;
    @Expose
    private String time;


    /* --- Constructors --- */


    public HCIServiceRequest_LocPreselection() {
        // Only mode gets a default. refLoc, strategy, date and time stay null until set, although
        // the class comment lists them as required.
        super();
        // Must match the "ESTIMATE" string in the annotation on mode.
        this.mode = HCILocPreselectionRoutingMode.ESTIMATE;
    }


    /* --- Getters --- */


    public String getDate() {
        return date;
    }

    public List<HCIGisProfile> getGisProfL() {
        return gisProfL;
    }

    public HCILocPreselectionRoutingMode getMode() {
        return mode;
    }

    public HCILocation getRefLoc() {
        return refLoc;
    }

    public HCILocPreselectionStrategy getStrategy() {
        return strategy;
    }

    public String getTime() {
        return time;
    }


    /* --- Setters --- */


    public void setDate(String date) {
        this.date = date;
    }

    public void setGisProfL(List<HCIGisProfile> gisProfL) {
        this.gisProfL = gisProfL;
    }

    public void setMode(HCILocPreselectionRoutingMode mode) {
        this.mode = mode;
    }

    public void setRefLoc(HCILocation refLoc) {
        this.refLoc = refLoc;
    }

    public void setStrategy(HCILocPreselectionStrategy strategy) {
        this.strategy = strategy;
    }

    public void setTime(String time) {
        this.time = time;
    }


}
