package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * Filter for one field search.
 *
 */
public class HCIOneFieldSearchFilters {

    /**
     * Journey filter.
     *
     */
    @Expose
    private List<HCIJourneyFilter> jnyFltrL = new ArrayList<HCIJourneyFilter>();
    /**
     * Location filter.
     *
     */
    @Expose
    private List<HCILocationFilter> locFltrL = new ArrayList<HCILocationFilter>();

    /**
     * Journey filter. Gets the value of the jnyFltrL property.
     *
     * @return possible object is
     * {@link HCIJourneyFilter }
     *
     */
    public List<HCIJourneyFilter> getJnyFltrL() {
        // This returns the held list, not a copy, so filters added by the caller become part of
        // this object.
        return jnyFltrL;
    }

    /**
     * Location filter. Gets the value of the locFltrL property.
     *
     * @return possible object is
     * {@link HCILocationFilter }
     *
     */
    public List<HCILocationFilter> getLocFltrL() {
        // The held list is returned as is; it starts empty and is null only after
        // setLocFltrL(null).
        return locFltrL;
    }

    /**
     * Journey filter. Sets the value of the jnyFltrL property.
     *
     * @param value allowed object is
     * {@link HCIJourneyFilter }
     *
     */
    public void setJnyFltrL(List<HCIJourneyFilter> value) {
        // The list is stored without a copy or null check; null replaces the initial empty list.
        this.jnyFltrL = value;
    }

    /**
     * Location filter. Sets the value of the locFltrL property.
     *
     * @param value allowed object is
     * {@link HCILocationFilter }
     *
     */
    public void setLocFltrL(List<HCILocationFilter> value) {
        // Same rule as setJnyFltrL: the reference is stored directly and null is accepted.
        this.locFltrL = value;
    }

}
