/*
 * Bundles two lists of Integer values and one HCIPolylineGroup in a mutable bean.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class HCIJourneyPath {

    /**
     * Both lists start empty instead of null, and the getters hand out these same list objects, so
     * callers that add values change the bean directly.
     */
    @Expose
    private List<Integer> mSec = new ArrayList<Integer>();

    @Expose
    private List<Integer> dirGeo = new ArrayList<Integer>();

    @Expose
    private HCIPolylineGroup polyG;

    public List<Integer> getMSec() {
        return mSec;
    }

    public void setMSec(List<Integer> mSec) {
        this.mSec = mSec;
    }

    public List<Integer> getDirGeo() {
        return dirGeo;
    }

    public void setDirGeo(List<Integer> dirGeo) {
        this.dirGeo = dirGeo;
    }

    public HCIPolylineGroup getPolyG() {
        return polyG;
    }

    public void setPolyG(HCIPolylineGroup polyG) {
        this.polyG = polyG;
    }
}
