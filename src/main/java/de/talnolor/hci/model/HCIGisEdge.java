package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

/**
 * Pairs an edge id with a graph id. Both stay null unless set, and nothing here checks that the
 * edge belongs to that graph.
 */
public class HCIGisEdge
{

    /**
     * Id der Kante
     */
    @Expose
    private String edgeID;
    /**
     * Id des Graphen
     */
    @Expose
    private String graphID;

    /**
     * Id der Kante
     *
     * @return The edgeID
     */
    public String getEdgeID()
    {
        return edgeID;
    }

    /**
     * Id des Graphen
     *
     * @return The graphID
     */
    public String getGraphID()
    {
        return graphID;
    }

    /**
     * Id der Kante
     *
     * @param edgeID The edgeID
     */
    public void setEdgeID(final String edgeID)
    {
        this.edgeID = edgeID;
    }

    /**
     * Id des Graphen
     *
     * @param graphID The graphID
     */
    public void setGraphID(final String graphID)
    {
        this.graphID = graphID;
    }

}
