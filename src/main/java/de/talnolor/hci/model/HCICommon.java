/*
 * Gathers many shared lists into one mutable holder. Each field is a list of a single element
 * type, created empty at construction. Its getter returns the stored list itself, and its setter
 * replaces it with the caller's list. No method touches more than one field, no other state is
 * shared and no call order is required, so a caller may add through a getter or swap a list
 * through a setter at any time.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;
import de.talnolor.gson.annotations.Extension;

import java.util.ArrayList;
import java.util.List;

public class HCICommon {

    /**
     * Every list field starts as its own new empty ArrayList, so a freshly built object never
     * hands out null from a getter; only passing null to a setter changes that.
     */
    @Expose
    private List<HCIClientFilter> cFltrL = new ArrayList<>();

    @Expose
    private List<HCIContentStyle> cntStyleL = new ArrayList<>();

    @Expose
    private List<HCIDirection> dirL = new ArrayList<>();

    @Expose
    private List<HCIGuiElement> elmL = new ArrayList<>();

    @Expose
    private List<HCIEvent> evtL = new ArrayList<>();

    @Expose
    private List<HCIExternalContent> extContL = new ArrayList<>();

    /**
     * Unlike its neighbours, this list holds plain String values rather than a model type, so its
     * getter and setter use List<String>.
     */
    @Expose
    private List<String> gTagL = new ArrayList<>();

    @Expose
    private List<HCIGeoData> geoDataL = new ArrayList<>();

    @Expose
    private List<HCIGraph> graphL = new ArrayList<>();

    @Expose
    private List<HCIHimMessage> himL = new ArrayList<>();

    @Expose
    private List<HCIHimMessageCategory> himMsgCatL = new ArrayList<>();

    @Expose
    private List<HCIHimMessageEdge> himMsgEdgeL = new ArrayList<>();

    @Expose
    private List<HCIHimMessageEvent> himMsgEventL = new ArrayList<>();

    @Expose
    private List<HCIHimMessageRegion> himMsgRegionL = new ArrayList<>();

    @Expose
    private List<HCIIcon> icoL = new ArrayList<>();

    @Expose
    private List<HCIDrawableLineStyle> lDrawStyleL = new ArrayList<>();

    @Expose
    private List<HCILocation> locL = new ArrayList<>();

    @Expose
    private List<HCIMapLayer> mapLayerL = new ArrayList<>();

    @Expose
    private List<HCINetworkMap> netMapL = new ArrayList<>();

    @Expose
    private List<HCIOperator> opL = new ArrayList<>();

    @Expose
    private List<HCIPolyline> polyL = new ArrayList<>();

    @Expose
    private List<HCIProduct> prodL = new ArrayList<>();

    @Expose
    private List<HCIProvider> prvL = new ArrayList<>();

    @Expose
    private List<HCIRemark> remL = new ArrayList<>();

    @Expose
    private List<HCIRevitalizedLocation> reqLocL = new ArrayList<>();

    @Expose
    private List<HCIRealtimeDataSource> rtSrcL = new ArrayList<>();

    @Expose
    private List<HCISimpleTrainCompositionCar> stcCarL = new ArrayList<>();

    @Expose
    private List<HCISimpleTrainCompositionGroup> stcGrpL = new ArrayList<>();

    /**
     * This field and the next share one element type, but each gets its own new ArrayList. Their
     * getters return distinct lists unless the same list is later set into both.
     */
    @Expose
    private List<HCISimpleTrainCompositionLegendItem> stcLiL = new ArrayList<>();

    @Expose
    private List<HCISimpleTrainCompositionLegendItem> stcLiOrL = new ArrayList<>();

    @Expose
    private List<HCISimpleTrainCompositionOutput> stcOL = new ArrayList<>();

    @Expose
    @Extension("SMARTVMS.1")
    private List<HCIStructGraphEdge> structGraphEdgeL = new ArrayList<>();

    @Expose
    @Extension("SMARTVMS.1")
    private List<HCIStructGraphNode> structGraphNodeL = new ArrayList<>();

    @Expose
    private List<HCISubGraph> subGraphL = new ArrayList<>();

    /**
     * The five train-composition lists from here on each use a different element type. Unlike the
     * legend-item pair above, a list of the wrong kind will not compile in their setters.
     */
    @Expose
    private List<HCITrainCompositionCT> tcctL = new ArrayList<>();

    @Expose
    private List<HCITrainCompositionG> tcgL = new ArrayList<>();

    @Expose
    private List<HCITrainCompositionOC> tcocL = new ArrayList<>();

    @Expose
    private List<HCITrainCompositionPD> tcpdL = new ArrayList<>();

    @Expose
    private List<HCITrainCompositionTC> tctcL = new ArrayList<>();

    @Expose
    private List<HCITimeDisplayStyle> timeStyleL = new ArrayList<>();

    @Expose
    private List<HCITariffStyle> trfStyleL = new ArrayList<>();

    @Expose
    private List<HCITrafficMessage> trffMsgL = new ArrayList<>();

    @Expose
    private List<HCITextInstruction> txtInstL = new ArrayList<>();

    @Expose
    private List<HCIUrl> urlL = new ArrayList<>();

    @Expose
    private List<HCIView> viewL = new ArrayList<>();

    /**
     * Each getter returns the stored list itself, not a copy. A caller that adds to or clears the
     * returned list changes this object directly, and every later call returns that same instance.
     */
    public List<HCIClientFilter> getCFltrL() {
        return this.cFltrL;
    }

    public List<HCIContentStyle> getCntStyleL() {
        return this.cntStyleL;
    }

    public List<HCIDirection> getDirL() {
        return this.dirL;
    }

    public List<HCIGuiElement> getElmL() {
        return this.elmL;
    }

    public List<HCIEvent> getEvtL() {
        return this.evtL;
    }

    public List<HCIExternalContent> getExtContL() {
        return this.extContL;
    }

    public List<String> getGTagL() {
        return this.gTagL;
    }

    public List<HCIGeoData> getGeoDataL() {
        return this.geoDataL;
    }

    public List<HCIGraph> getGraphL() {
        return this.graphL;
    }

    public List<HCIHimMessage> getHimL() {
        return this.himL;
    }

    public List<HCIHimMessageCategory> getHimMsgCatL() {
        return this.himMsgCatL;
    }

    public List<HCIHimMessageEdge> getHimMsgEdgeL() {
        return this.himMsgEdgeL;
    }

    public List<HCIHimMessageEvent> getHimMsgEventL() {
        return this.himMsgEventL;
    }

    public List<HCIHimMessageRegion> getHimMsgRegionL() {
        return this.himMsgRegionL;
    }

    public List<HCIIcon> getIcoL() {
        return this.icoL;
    }

    public List<HCIDrawableLineStyle> getLDrawStyleL() {
        return this.lDrawStyleL;
    }

    public List<HCILocation> getLocL() {
        return this.locL;
    }

    public List<HCIMapLayer> getMapLayerL() {
        return this.mapLayerL;
    }

    public List<HCINetworkMap> getNetMapL() {
        return this.netMapL;
    }

    public List<HCIOperator> getOpL() {
        return this.opL;
    }

    public List<HCIPolyline> getPolyL() {
        return this.polyL;
    }

    public List<HCIProduct> getProdL() {
        return this.prodL;
    }

    public List<HCIProvider> getPrvL() {
        return this.prvL;
    }

    public List<HCIRemark> getRemL() {
        return this.remL;
    }

    public List<HCIRevitalizedLocation> getReqLocL() {
        return this.reqLocL;
    }

    public List<HCIRealtimeDataSource> getRtSrcL() {
        return this.rtSrcL;
    }

    public List<HCISimpleTrainCompositionCar> getStcCarL() {
        return this.stcCarL;
    }

    public List<HCISimpleTrainCompositionGroup> getStcGrpL() {
        return this.stcGrpL;
    }

    public List<HCISimpleTrainCompositionLegendItem> getStcLiL() {
        return this.stcLiL;
    }

    public List<HCISimpleTrainCompositionLegendItem> getStcLiOrL() {
        return this.stcLiOrL;
    }

    public List<HCISimpleTrainCompositionOutput> getStcOL() {
        return this.stcOL;
    }

    public List<HCIStructGraphEdge> getStructGraphEdgeL() {
        return this.structGraphEdgeL;
    }

    public List<HCIStructGraphNode> getStructGraphNodeL() {
        return this.structGraphNodeL;
    }

    public List<HCISubGraph> getSubGraphL() {
        return this.subGraphL;
    }

    public List<HCITrainCompositionCT> getTcctL() {
        return this.tcctL;
    }

    public List<HCITrainCompositionG> getTcgL() {
        return this.tcgL;
    }

    public List<HCITrainCompositionOC> getTcocL() {
        return this.tcocL;
    }

    public List<HCITrainCompositionPD> getTcpdL() {
        return this.tcpdL;
    }

    public List<HCITrainCompositionTC> getTctcL() {
        return this.tctcL;
    }

    public List<HCITimeDisplayStyle> getTimeStyleL() {
        return this.timeStyleL;
    }

    public List<HCITariffStyle> getTrfStyleL() {
        return this.trfStyleL;
    }

    public List<HCITrafficMessage> getTrffMsgL() {
        return this.trffMsgL;
    }

    public List<HCITextInstruction> getTxtInstL() {
        return this.txtInstL;
    }

    public List<HCIUrl> getUrlL() {
        return this.urlL;
    }

    /**
     * The last getter behaves like all the others: it returns the live list, empty unless
     * something was added or set.
     */
    public List<HCIView> getViewL() {
        return this.viewL;
    }

    /**
     * Each setter stores the given reference without copying or checking it. Passing null makes
     * the matching getter return null, and later changes the caller makes to its own list show
     * through this object.
     */
    public void setCFltrL(List<HCIClientFilter> cFltrL) {
        this.cFltrL = cFltrL;
    }

    public void setCntStyleL(List<HCIContentStyle> cntStyleL) {
        this.cntStyleL = cntStyleL;
    }

    public void setDirL(List<HCIDirection> dirL) {
        this.dirL = dirL;
    }

    public void setElmL(List<HCIGuiElement> elmL) {
        this.elmL = elmL;
    }

    public void setEvtL(List<HCIEvent> evtL) {
        this.evtL = evtL;
    }

    public void setExtContL(List<HCIExternalContent> extContL) {
        this.extContL = extContL;
    }

    public void setGTagL(List<String> gTagL) {
        this.gTagL = gTagL;
    }

    public void setGeoDataL(List<HCIGeoData> geoDataL) {
        this.geoDataL = geoDataL;
    }

    public void setGraphL(List<HCIGraph> graphL) {
        this.graphL = graphL;
    }

    public void setHimL(List<HCIHimMessage> himL) {
        this.himL = himL;
    }

    public void setHimMsgCatL(List<HCIHimMessageCategory> himMsgCatL) {
        this.himMsgCatL = himMsgCatL;
    }

    public void setHimMsgEdgeL(List<HCIHimMessageEdge> himMsgEdgeL) {
        this.himMsgEdgeL = himMsgEdgeL;
    }

    public void setHimMsgEventL(List<HCIHimMessageEvent> himMsgEventL) {
        this.himMsgEventL = himMsgEventL;
    }

    public void setHimMsgRegionL(List<HCIHimMessageRegion> himMsgRegionL) {
        this.himMsgRegionL = himMsgRegionL;
    }

    public void setIcoL(List<HCIIcon> icoL) {
        this.icoL = icoL;
    }

    public void setLDrawStyleL(List<HCIDrawableLineStyle> lDrawStyleL) {
        this.lDrawStyleL = lDrawStyleL;
    }

    public void setLocL(List<HCILocation> locL) {
        this.locL = locL;
    }

    public void setMapLayerL(List<HCIMapLayer> mapLayerL) {
        this.mapLayerL = mapLayerL;
    }

    public void setNetMapL(List<HCINetworkMap> netMapL) {
        this.netMapL = netMapL;
    }

    public void setOpL(List<HCIOperator> opL) {
        this.opL = opL;
    }

    public void setPolyL(List<HCIPolyline> polyL) {
        this.polyL = polyL;
    }

    public void setProdL(List<HCIProduct> prodL) {
        this.prodL = prodL;
    }

    public void setPrvL(List<HCIProvider> prvL) {
        this.prvL = prvL;
    }

    public void setRemL(List<HCIRemark> remL) {
        this.remL = remL;
    }

    public void setReqLocL(List<HCIRevitalizedLocation> reqLocL) {
        this.reqLocL = reqLocL;
    }

    public void setRtSrcL(List<HCIRealtimeDataSource> rtSrcL) {
        this.rtSrcL = rtSrcL;
    }

    public void setStcCarL(List<HCISimpleTrainCompositionCar> stcCarL) {
        this.stcCarL = stcCarL;
    }

    public void setStcGrpL(List<HCISimpleTrainCompositionGroup> stcGrpL) {
        this.stcGrpL = stcGrpL;
    }

    /**
     * This setter and the next take the same parameter type, so swapping their arguments still
     * compiles; match each list to its setter by name.
     */
    public void setStcLiL(List<HCISimpleTrainCompositionLegendItem> stcLiL) {
        this.stcLiL = stcLiL;
    }

    public void setStcLiOrL(List<HCISimpleTrainCompositionLegendItem> stcLiOrL) {
        this.stcLiOrL = stcLiOrL;
    }

    public void setStcOL(List<HCISimpleTrainCompositionOutput> stcOL) {
        this.stcOL = stcOL;
    }

    /**
     * No setter looks at another field, so replacing the edge list leaves the node list untouched;
     * keeping the two in step is left to the caller.
     */
    public void setStructGraphEdgeL(List<HCIStructGraphEdge> structGraphEdgeL) {
        this.structGraphEdgeL = structGraphEdgeL;
    }

    public void setStructGraphNodeL(List<HCIStructGraphNode> structGraphNodeL) {
        this.structGraphNodeL = structGraphNodeL;
    }

    public void setSubGraphL(List<HCISubGraph> subGraphL) {
        this.subGraphL = subGraphL;
    }

    public void setTcctL(List<HCITrainCompositionCT> tcctL) {
        this.tcctL = tcctL;
    }

    public void setTcgL(List<HCITrainCompositionG> tcgL) {
        this.tcgL = tcgL;
    }

    public void setTcocL(List<HCITrainCompositionOC> tcocL) {
        this.tcocL = tcocL;
    }

    public void setTcpdL(List<HCITrainCompositionPD> tcpdL) {
        this.tcpdL = tcpdL;
    }

    public void setTctcL(List<HCITrainCompositionTC> tctcL) {
        this.tctcL = tctcL;
    }

    public void setTimeStyleL(List<HCITimeDisplayStyle> timeStyleL) {
        this.timeStyleL = timeStyleL;
    }

    public void setTrfStyleL(List<HCITariffStyle> trfStyleL) {
        this.trfStyleL = trfStyleL;
    }

    public void setTrffMsgL(List<HCITrafficMessage> trffMsgL) {
        this.trffMsgL = trffMsgL;
    }

    public void setTxtInstL(List<HCITextInstruction> txtInstL) {
        this.txtInstL = txtInstL;
    }

    public void setUrlL(List<HCIUrl> urlL) {
        this.urlL = urlL;
    }

    /**
     * Like every setter here, this one returns nothing and accepts null. An object filled only
     * through setters can therefore end with null lists where a new object would have empty ones.
     */
    public void setViewL(List<HCIView> viewL) {
        this.viewL = viewL;
    }
}
