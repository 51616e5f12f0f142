/*
 * Groups a list of Integer values, polyXL, with a list of HCIGraphNode entries; both start empty,
 * and the getters hand out the stored lists themselves, so callers that add to them change this
 * object.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class HCIPolylineGroup {

    @Expose
    private List<Integer> polyXL = new ArrayList<Integer>();

    @Expose
    private List<HCIGraphNode> viewAlternatives = new ArrayList<HCIGraphNode>();

    public List<Integer> getPolyXL() {
        return polyXL;
    }

    public void setPolyXL(List<Integer> polyXL) {
        this.polyXL = polyXL;
    }

    public List<HCIGraphNode> getViewAlternatives() {
        return viewAlternatives;
    }

    public void setViewAlternatives(List<HCIGraphNode> viewAlternatives) {
        this.viewAlternatives = viewAlternatives;
    }
}
