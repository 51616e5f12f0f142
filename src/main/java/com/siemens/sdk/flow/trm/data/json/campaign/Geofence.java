/*
 * A named geofence whose shape is kept as one encoded string. For example,
 * "1.0,2.0;1.5,2.5|3.0,4.0;3.5,4.5" holds two polylines of two points each.
 */
package com.siemens.sdk.flow.trm.data.json.campaign;

/**
 * A geofence; polyline holds "lat,lng;..." points, polylines separated by "|".
 */
public class Geofence {
    int id;
    String name;
    String polyline;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPolyline() {
        return polyline;
    }

    public void setPolyline(String polyline) {
        this.polyline = polyline;
    }
}
