package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * LocWalkSearch: Request walk details.
 * <ul>
 * <li>
 * <h1>jnyFltrL
 * (OPTIONAL)</h1>
 * Journey filters of the request.
 * </li>
 * </ul>
 */
public class HCIServiceRequest_LocWalkSearch extends HCIServiceRequest {


    /* --- Private fields --- */


    @Expose
    private List<HCIJourneyFilter> jnyFltrL = new ArrayList<>();


    /* --- Constructors --- */


    public HCIServiceRequest_LocWalkSearch() {
        // The only state is jnyFltrL, which already starts as an empty list, so nothing else needs
        // setting here.
        super();
    }


    /* --- getters --- */


    public List<HCIJourneyFilter> getJnyFltrL() {
        return jnyFltrL;
    }


    /* --- Setters --- */


    public void setJnyFltrL(List<HCIJourneyFilter> jnyFltrL) {
        // Stores the given list itself, so passing null replaces the empty default.
        this.jnyFltrL = jnyFltrL;
    }


}
