/*
 * Mutable bean for a named group (grpid, name) that carries HCIConnectionScoring lists, HCIMessage
 * entries, HCIConnectionGroupRequest entries and a subL of further groups of the same type, so
 * groups nest to any depth. Each list field starts as an empty ArrayList, so a fresh object yields
 * empty lists rather than null until a setter stores something else. Getters hand out the stored
 * lists themselves, so changes made through them show up in this group.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.DefaultValue;
import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class HCIConnectionScoreGroup
{

    @Expose
    private Integer bitmask;
    @Expose
    private List<HCIConnectionScoring> conScoringL = new ArrayList<HCIConnectionScoring>();
    @Expose
    private String grpid;
    @Expose
    private Integer icoX;
    /**
     * Holds a single HCIConnectionScoringType and starts null; nothing here checks that it matches
     * any type found in conScoringL.
     */
    @Expose
    private HCIConnectionScoringType initScoringType;
    @Expose
    private List<HCIMessage> msgL = new ArrayList<HCIMessage>();
    @Expose
    private String name;
    @Expose
    private List<HCIConnectionGroupRequest> requests = new ArrayList<HCIConnectionGroupRequest>();
    @Expose
    @DefaultValue("false")
    private Boolean scrollable = false;
    /**
     * Children are of this same type; nothing here stops a group from appearing inside its own
     * subL, so code that recurses through subL relies on the data forming a tree.
     */
    @Expose
    private List<HCIConnectionScoreGroup> subL = new ArrayList<HCIConnectionScoreGroup>();

    public Integer getBitmask()
    {
        return bitmask;
    }

    public List<HCIConnectionScoring> getConScoringL()
    {
        return conScoringL;
    }

    public String getGrpid()
    {
        return grpid;
    }

    public Integer getIcoX()
    {
        return icoX;
    }

    public HCIConnectionScoringType getInitScoringType()
    {
        return initScoringType;
    }

    public List<HCIMessage> getMsgL()
    {
        return msgL;
    }

    public String getName()
    {
        return name;
    }

    public List<HCIConnectionGroupRequest> getRequests()
    {
        return requests;
    }

    public Boolean getScrollable()
    {
        return scrollable;
    }

    public List<HCIConnectionScoreGroup> getSubL()
    {
        return subL;
    }

    public void setBitmask(Integer bitmask)
    {
        this.bitmask = bitmask;
    }

    public void setConScoringL(List<HCIConnectionScoring> conScoringL)
    {
        this.conScoringL = conScoringL;
    }

    public void setGrpid(String grpid)
    {
        this.grpid = grpid;
    }

    public void setIcoX(Integer icoX)
    {
        this.icoX = icoX;
    }

    public void setInitScoringType(HCIConnectionScoringType initScoringType)
    {
        this.initScoringType = initScoringType;
    }

    public void setMsgL(List<HCIMessage> msgL)
    {
        this.msgL = msgL;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setRequests(List<HCIConnectionGroupRequest> requests)
    {
        this.requests = requests;
    }

    public void setScrollable(Boolean scrollable)
    {
        this.scrollable = scrollable;
    }

    public void setSubL(List<HCIConnectionScoreGroup> subL)
    {
        this.subL = subL;
    }

}
