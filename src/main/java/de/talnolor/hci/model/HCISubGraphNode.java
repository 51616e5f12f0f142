/*
 * Links a boxed subGraphX integer to a list of HCIViewNode entries, both exposed for serialization
 * and accessed through plain getters and setters.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class HCISubGraphNode {

    @Expose
    private Integer subGraphX;
    /**
     * Empty list on a new object; getViewNodes returns it directly, so edits through it change
     * this node.
     */
    @Expose
    private List<HCIViewNode> viewNodes = new ArrayList<>();

    public Integer getSubGraphX() {
        return this.subGraphX;
    }

    public List<HCIViewNode> getViewNodes() {
        return this.viewNodes;
    }

    public void setSubGraphX(Integer subGraphX) {
        this.subGraphX = subGraphX;
    }

    public void setViewNodes(List<HCIViewNode> viewNodes) {
        this.viewNodes = viewNodes;
    }

}
