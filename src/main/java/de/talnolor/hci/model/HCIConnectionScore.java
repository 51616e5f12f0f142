/*
 * Mutable bean that pairs a list of Integer references, conRefL, with a Long score and a String
 * scoreS, all read and written through plain getters and setters.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class HCIConnectionScore
{

    @Expose
    private List<Integer> conRefL = new ArrayList<Integer>();
    @Expose
    private Long score;
    @Expose
    private String scoreS;

    /**
     * Returns the stored list itself, not a copy, so adding to it changes this object;
     * setConRefL(null) replaces the empty default with null.
     */
    public List<Integer> getConRefL()
    {
        return conRefL;
    }

    public Long getScore()
    {
        return score;
    }

    public String getScoreS()
    {
        return scoreS;
    }

    public void setConRefL(List<Integer> conRefL)
    {
        this.conRefL = conRefL;
    }

    public void setScore(Long score)
    {
        this.score = score;
    }

    public void setScoreS(String scoreS)
    {
        this.scoreS = scoreS;
    }

}
