/*
 * Holds one path result as plain properties (climb, descent, distance, bounding box, weight, time,
 * points and snapped waypoints) with paired getters and setters. The no-argument constructor
 * leaves the numbers at zero, the objects null and bbox an empty list, while the full constructor
 * sets every field but the extra-property map. Names that have no field of their own go into
 * additionalProperties through setAdditionalProperty, and getAdditionalProperties reads them back.
 */
package com.siemens.sdk.flow.trm.data.json.gh;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Path {
    private double descend;
    private double ascend;
    private double distance;
    /**
     * Starts as an empty list, so a path built with the no-argument constructor returns an empty
     * list, not null, until setBbox or the full constructor replaces it.
     */
    private List<Double> bbox = new ArrayList<Double>();
    private double weight;
    private int time;
    private boolean pointsEncoded;
    private Points points;
    private SnappedWaypoints snappedWaypoints;
    /**
     * Never reassigned after construction, so every extra property of this path lands in this one
     * map.
     */
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    public Path() {
    }

    public Path(double descend, double ascend, double distance, List<Double> bbox, double weight, int time, boolean pointsEncoded, Points points, SnappedWaypoints snappedWaypoints) {
        this.descend = descend;
        this.ascend = ascend;
        this.distance = distance;
        // Keeps the caller's list reference itself, so later changes to that list show up here,
        // and a null argument makes getBbox return null.
        this.bbox = bbox;
        this.weight = weight;
        this.time = time;
        this.pointsEncoded = pointsEncoded;
        this.points = points;
        this.snappedWaypoints = snappedWaypoints;
    }

    public double getDescend() {
        return descend;
    }

    public void setDescend(double descend) {
        this.descend = descend;
    }

    public double getAscend() {
        return ascend;
    }

    public void setAscend(double ascend) {
        this.ascend = ascend;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public List<Double> getBbox() {
        return bbox;
    }

    public void setBbox(List<Double> bbox) {
        this.bbox = bbox;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public boolean isPointsEncoded() {
        return pointsEncoded;
    }

    public void setPointsEncoded(boolean pointsEncoded) {
        this.pointsEncoded = pointsEncoded;
    }

    public Points getPoints() {
        return points;
    }

    public void setPoints(Points points) {
        this.points = points;
    }

    public SnappedWaypoints getSnappedWaypoints() {
        return snappedWaypoints;
    }

    public void setSnappedWaypoints(SnappedWaypoints snappedWaypoints) {
        this.snappedWaypoints = snappedWaypoints;
    }

    /**
     * Returns the live map, not a copy, so callers that change it change this path.
     */
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    /**
     * Uses Map.put, so a repeated name replaces the earlier value rather than adding a second
     * entry.
     */
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
