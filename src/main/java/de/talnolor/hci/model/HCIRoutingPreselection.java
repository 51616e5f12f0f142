/*
 * Couples one HCIGisProfile with a list of HCIPreselectionNode entries for gson; the profile is
 * null until set.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class HCIRoutingPreselection {

    @Expose
    private HCIGisProfile gisProfile;

    /**
     * Starts empty and getNodes returns this list itself, so nodes added through the getter are
     * stored in place.
     */
    @Expose
    private List<HCIPreselectionNode> nodes = new ArrayList<HCIPreselectionNode>();

    public HCIGisProfile getGisProfile() {
        return gisProfile;
    }

    public void setGisProfile(HCIGisProfile gisProfile) {
        this.gisProfile = gisProfile;
    }

    public List<HCIPreselectionNode> getNodes() {
        return nodes;
    }

    public void setNodes(List<HCIPreselectionNode> nodes) {
        this.nodes = nodes;
    }
}
