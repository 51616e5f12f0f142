package app.core;

import de.talnolor.data.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Mutable wrapper around a list of geo points.
 */
public final class PointList {
    public List<GeoPoint> points;

    public PointList(List<GeoPoint> list) {
        // Stores the given list itself, so later changes through either reference affect both.
        this.points = list;
    }

    public PointList(GeoPoint geoPoint) {
        ArrayList arrayList = new ArrayList();
        this.points = arrayList;
        // The single-point form starts a new ArrayList holding just that point.
        arrayList.add(geoPoint);
    }
}
