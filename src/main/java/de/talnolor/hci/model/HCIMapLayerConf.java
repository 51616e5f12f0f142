/*
 * Groups layer settings: a list of tags, two lists of HCIMapLayerExt entries and a list of
 * HCIPropertyPair key-value pairs, each list starting empty and exposed to the JSON mapper.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class HCIMapLayerConf {

    @Expose
    private List<String> tagL = new ArrayList<String>();

    @Expose
    private List<HCIMapLayerExt> baseMapL = new ArrayList<HCIMapLayerExt>();

    @Expose
    private List<HCIMapLayerExt> overlayL = new ArrayList<HCIMapLayerExt>();

    @Expose
    private List<HCIPropertyPair> keyValueL = new ArrayList<HCIPropertyPair>();

    public List<String> getTagL() {
        return tagL;
    }

    public void setTagL(List<String> tagL) {
        this.tagL = tagL;
    }

    /**
     * Returns the live list, so adding to it changes this object; setBaseMapL replaces it with the
     * given list without copying.
     */
    public List<HCIMapLayerExt> getBaseMapL() {
        return baseMapL;
    }

    public void setBaseMapL(List<HCIMapLayerExt> baseMapL) {
        this.baseMapL = baseMapL;
    }

    public List<HCIMapLayerExt> getOverlayL() {
        return overlayL;
    }

    public void setOverlayL(List<HCIMapLayerExt> overlayL) {
        this.overlayL = overlayL;
    }

    public List<HCIPropertyPair> getKeyValueL() {
        return keyValueL;
    }

    public void setKeyValueL(List<HCIPropertyPair> keyValueL) {
        this.keyValueL = keyValueL;
    }
}
