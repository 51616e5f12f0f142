/*
 * Holds a polyline as four encoded strings, an Integer dim, an Integer lDrawStyleX and a list of
 * HCIPolyPointLocationRef entries, all exposed to the JSON mapper. No method here decodes the
 * strings; they are stored and returned exactly as given.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class HCIPolyline {

    @Expose
    private String crdEncYX;

    @Expose
    private String crdEncZ;

    @Expose
    private String crdEncS;

    @Expose
    private String crdEncF;

    /**
     * Stored as given; no method relates dim to which of the crdEnc strings are filled.
     */
    @Expose
    private Integer dim;

    @Expose
    private Integer lDrawStyleX;

    /**
     * Each entry pairs a ppIdx with a locX; the list starts empty and nothing checks those indices
     * against the encoded strings.
     */
    @Expose
    private List<HCIPolyPointLocationRef> ppLocRefL = new ArrayList<HCIPolyPointLocationRef>();

    public String getCrdEncYX() {
        return crdEncYX;
    }

    public void setCrdEncYX(String crdEncYX) {
        this.crdEncYX = crdEncYX;
    }

    public String getCrdEncZ() {
        return crdEncZ;
    }

    public void setCrdEncZ(String crdEncZ) {
        this.crdEncZ = crdEncZ;
    }

    public String getCrdEncS() {
        return crdEncS;
    }

    public void setCrdEncS(String crdEncS) {
        this.crdEncS = crdEncS;
    }

    public String getCrdEncF() {
        return crdEncF;
    }

    public void setCrdEncF(String crdEncF) {
        this.crdEncF = crdEncF;
    }

    public Integer getDim() {
        return dim;
    }

    public void setDim(Integer dim) {
        this.dim = dim;
    }

    public Integer getLDrawStyleX() {
        return lDrawStyleX;
    }

    public void setLDrawStyleX(Integer lDrawStyleX) {
        this.lDrawStyleX = lDrawStyleX;
    }

    public List<HCIPolyPointLocationRef> getPpLocRefL() {
        return ppLocRefL;
    }

    public void setPpLocRefL(List<HCIPolyPointLocationRef> ppLocRefL) {
        this.ppLocRefL = ppLocRefL;
    }
}
