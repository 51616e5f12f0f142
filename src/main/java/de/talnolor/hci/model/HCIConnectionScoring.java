package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * One named scoring of connections; each entry in conScoreL carries its own score.
 */
public class HCIConnectionScoring
{

    /**
     * List of connections with the associated scores
     */
    @Expose
    private List<HCIConnectionScore> conScoreL = new ArrayList<HCIConnectionScore>();
    /**
     * icoX, name and type start null; only conScoreL has a non-null default.
     */
    @Expose
    private Integer icoX;
    @Expose
    private String name;
    /**
     * Scoring type
     */
    @Expose
    private HCIConnectionScoringType type;

    /**
     * List of connections with the associated scores
     */
    public List<HCIConnectionScore> getConScoreL()
    {
        return conScoreL;
    }

    public Integer getIcoX()
    {
        return icoX;
    }

    public String getName()
    {
        return name;
    }

    /**
     * Scoring type
     */
    public HCIConnectionScoringType getType()
    {
        return type;
    }

    /**
     * List of connections with the associated scores
     */
    public void setConScoreL(List<HCIConnectionScore> conScoreL)
    {
        // Keeps the passed list itself, so later changes by the caller show up here.
        this.conScoreL = conScoreL;
    }

    public void setIcoX(Integer icoX)
    {
        this.icoX = icoX;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * Scoring type
     */
    public void setType(HCIConnectionScoringType type)
    {
        this.type = type;
    }

}
