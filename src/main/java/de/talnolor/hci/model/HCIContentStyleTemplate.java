/*
 * Pairs a template string tpl with a list of HCIMapMarkerConfig entries; the list starts empty and
 * getMapMrkCfgL hands out that same list, so edits through it change this object.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class HCIContentStyleTemplate
{

    /**
     * Mapmarker configuration
     */
    @Expose
    private List<HCIMapMarkerConfig> mapMrkCfgL = new ArrayList<HCIMapMarkerConfig>();
    /**
     * Has no default and stays null until setTpl runs.
     */
    @Expose
    private String tpl;

    /**
     * Mapmarker configuration
     */
    public List<HCIMapMarkerConfig> getMapMrkCfgL()
    {
        return mapMrkCfgL;
    }

    public String getTpl()
    {
        return tpl;
    }

    /**
     * Mapmarker configuration
     */
    public void setMapMrkCfgL(List<HCIMapMarkerConfig> mapMrkCfgL)
    {
        this.mapMrkCfgL = mapMrkCfgL;
    }

    public void setTpl(String tpl)
    {
        this.tpl = tpl;
    }

}
