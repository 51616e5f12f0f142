/*
 * Holds one day-segment record as a mutable bean with ten fields, each with a plain getter and
 * setter and no other logic. Every field carries @Expose and an @Extension list of tags. Dates and
 * times stay raw strings, so callers must parse them or compare the from and to values themselves.
 * Each field except conRefL starts as null until a setter or the deserializer fills it.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;
import de.talnolor.gson.annotations.Extension;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("all")
public class HCIDaySegment {

    @Extension({"DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a"})
    @Expose
    private HCITariffPrice bestPrice;
    @Extension({"DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a"})
    @Expose
    private String fromDate;
    @Extension({"DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a"})
    @Expose
    private String fromTime;
    @Extension({"DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a"})
    @Expose
    private String id;
    @Extension({"DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a"})
    @Expose
    private Boolean isCompletePrice;
    @Extension({"DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a"})
    @Expose
    private Integer segmentHeightIndicator;
    @Extension({"DB.R20.08.b", "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a"})
    @Expose
    private Integer tbpState;
    @Extension({"DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a"})
    @Expose
    private String toDate;
    @Extension({"DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a"})
    @Expose
    private String toTime;
    /**
     * Starting with an empty ArrayList means getConRefL on a new instance returns an empty list
     * instead of null, unlike every other field in this class.
     */
    @Extension({"DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a"})
    @Expose
    private List<Integer> conRefL = new ArrayList<>();

    public HCITariffPrice getBestPrice() {
        return bestPrice;
    }

    /**
     * Returns the stored list itself rather than a copy, so a caller that adds or removes entries
     * changes this object's state.
     */
    public List<Integer> getConRefL() {
        return conRefL;
    }

    public String getFromDate() {
        return fromDate;
    }

    public String getFromTime() {
        return fromTime;
    }

    public String getId() {
        return id;
    }

    /**
     * The wrapper type allows three states: true, false and null when unset. Unboxing it directly,
     * as in if (seg.getIsCompletePrice()), throws NullPointerException when it is null.
     */
    public Boolean getIsCompletePrice() {
        return isCompletePrice;
    }

    public Integer getSegmentHeightIndicator() {
        return segmentHeightIndicator;
    }

    public Integer getTbpState() {
        return tbpState;
    }

    public String getToDate() {
        return toDate;
    }

    public String getToTime() {
        return toTime;
    }

    public void setBestPrice(HCITariffPrice bestPrice) {
        this.bestPrice = bestPrice;
    }

    /**
     * Replaces the list reference outright, and accepts null, which undoes the empty-list default
     * so that getConRefL then returns null.
     */
    public void setConRefL(List<Integer> conRefL) {
        this.conRefL = conRefL;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public void setFromTime(String fromTime) {
        this.fromTime = fromTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsCompletePrice(Boolean isCompletePrice) {
        this.isCompletePrice = isCompletePrice;
    }

    public void setSegmentHeightIndicator(Integer segmentHeightIndicator) {
        this.segmentHeightIndicator = segmentHeightIndicator;
    }

    public void setTbpState(Integer tbpState) {
        this.tbpState = tbpState;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }

    public void setToTime(String toTime) {
        this.toTime = toTime;
    }
}
