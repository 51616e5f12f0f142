package de.talnolor.hci.model;

import de.talnolor.gson.annotations.DefaultValue;
import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * OneFieldSearch: Search for types of objects using
 * one field information retrieved from the user.
 * <p>
 * <ul>
 * <li>
 * <h1>ignoreLang
 * (OPTIONAL)</h1>
 * A flag indicating to ignore the language.
 * DEFAULT: false.
 * </li>
 * <li>
 * <h1>input</h1>
 * The input of the user used for the search.
 * </li>
 * <li>
 * <h1>maxLoc
 * (OPTIONAL)</h1>
 * The maximum number of objects to respond.
 * DEFAULT: 5.
 * </li>
 * <li>
 * <h1>pos
 * (OPTIONAL)</h1>
 * The geographical reference of the search.
 * </li>
 * <li>
 * <h1>type
 * (OPTIONAL)</h1>
 * The types of objects intended to be searched
 * for.
 * </li>
 * </ul>
 */
public class HCIServiceRequest_OneFieldSearch extends HCIServiceRequest {


    /* --- Private fields --- */


    @DefaultValue("false")
    @Expose
    private Boolean ignoreLang;
    /**
     * input has no default and stays null until setInput is called.
     */
    @Expose
    private String input;
    @DefaultValue("5")
    @Expose
    private Integer maxLoc;
    @Expose
    private HCICoord pos;
    /**
     * type starts as an empty list, not null, and getType returns this same list for callers to
     * fill.
     */
    @Expose
    private List<HCIOneFieldSearchRequestType> type = new ArrayList<>();


    /* --- Constructors --- */


    public HCIServiceRequest_OneFieldSearch() {
        // Applies the defaults named in the annotations. maxLoc defaults to 5 here, not to the 500
        // used by LocSearch.
        super();
        this.ignoreLang = false;
        this.maxLoc = 5;
    }


    /* --- Getters --- */


    public Boolean getIgnoreLang() {
        return ignoreLang;
    }

    public String getInput() {
        return input;
    }

    public Integer getMaxLoc() {
        return maxLoc;
    }

    public HCICoord getPos() {
        return pos;
    }

    public List<HCIOneFieldSearchRequestType> getType() {
        return type;
    }


    /* --- Setters --- */


    public void setIgnoreLang(Boolean ignoreLang) {
        this.ignoreLang = ignoreLang;
    }

    public void setInput(String input) {
        this.input = input;
    }

    public void setMaxLoc(Integer maxLoc) {
        this.maxLoc = maxLoc;
    }

    public void setPos(HCICoord pos) {
        this.pos = pos;
    }

    public void setType(List<HCIOneFieldSearchRequestType> type) {
        this.type = type;
    }


}
