/*
 * Bundles the top-level score groups in conGrpL, the selection entries in selectL and the choice
 * mode in variant into one mutable settings object. Both lists start empty and variant starts as
 * RADIO, so a new instance returns no null until a setter stores one.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.DefaultValue;
import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class HCIConnectionScoreGroupSettings
{

    @Expose
    private List<HCIConnectionScoreGroup> conGrpL = new ArrayList<HCIConnectionScoreGroup>();
    @Expose
    private List<HCIConnectionScoreGroupSelection> selectL = new ArrayList<HCIConnectionScoreGroupSelection>();
    /**
     * The annotation text and the initializer both name RADIO; changing one without the other lets
     * them disagree.
     */
    @Expose
    @DefaultValue("RADIO")
    private HCIConnectionScoreGroupSelectionVariant variant = HCIConnectionScoreGroupSelectionVariant.RADIO;

    public List<HCIConnectionScoreGroup> getConGrpL()
    {
        return conGrpL;
    }

    public List<HCIConnectionScoreGroupSelection> getSelectL()
    {
        return selectL;
    }

    public HCIConnectionScoreGroupSelectionVariant getVariant()
    {
        return variant;
    }

    public void setConGrpL(List<HCIConnectionScoreGroup> conGrpL)
    {
        this.conGrpL = conGrpL;
    }

    public void setSelectL(List<HCIConnectionScoreGroupSelection> selectL)
    {
        this.selectL = selectL;
    }

    public void setVariant(HCIConnectionScoreGroupSelectionVariant variant)
    {
        this.variant = variant;
    }

}
