/*
 * Holds an integer graph index and a list of sub-graph nodes as a plain bean. Getters return the
 * stored objects themselves, so editing the returned list changes this node.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class HCIGraphNode {

    @Expose
    private Integer graphX;
    /**
     * Starts as an empty list, so a new node reports no sub-nodes rather than null. Passing null
     * to the setter makes the getter return null.
     */
    @Expose
    private List<HCISubGraphNode> subGraphNodes = new ArrayList<HCISubGraphNode>();

    /**
     * @return The graphX
     */
    public Integer getGraphX() {
        return graphX;
    }

    /**
     * @param graphX The graphX
     */
    public void setGraphX(Integer graphX) {
        this.graphX = graphX;
    }

    /**
     * @return The subGraphNodes
     */
    public List<HCISubGraphNode> getSubGraphNodes() {
        return subGraphNodes;
    }

    /**
     * @param subGraphNodes The subGraphNodes
     */
    public void setSubGraphNodes(List<HCISubGraphNode> subGraphNodes) {
        this.subGraphNodes = subGraphNodes;
    }
}
