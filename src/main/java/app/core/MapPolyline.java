/*
 * Shows a map line as a Google Maps polyline, with an optional second polyline drawn as its
 * outline. Each property is kept in a field. Once addToMap has created the native polylines, each
 * property is also pushed to them, and getters read the native value when it exists. markInvalid
 * and remove both drop the native polylines but keep the fields. A later addToMap then redraws
 * with the stored values.
 */
package app.core;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import de.talnolor.data.GeoPoint;
import de.talnolor.maps.MapLine;
import de.talnolor.maps.ShapeStyle;
import de.talnolor.maps.component.MapComponent;

import java.util.LinkedList;
import java.util.List;

public final class MapPolyline extends MapShapeStyles {
    public final MapComponent component;
    public int color;
    public int outlineColor;
    public float width;
    public float outlineWidth;
    public float zIndex = 0;
    public float outlineZIndex = 0;
    public String id;
    /**
     * Defaults to false, so a line built without a native polyline is added hidden until
     * setVisible(true) is called.
     */
    public boolean visible = false;
    public Polyline polyline;
    public Polyline outlinePolyline;
    public List<GeoPoint> points;
    public boolean hasOutline = false;
    public ShapeStyle style = ShapeStyle.SOLID_STROKED;

    public MapPolyline(MapLine mapLine, MapComponent component) {
        // Starts with no native polylines and no outline. Width and z-index stay 0 until they are
        // set.
        this(mapLine, null, null, component);
    }

    public MapPolyline(MapLine mapLine, Polyline polyline, Polyline outlinePolyline, MapComponent component) {
        this.component = component;
        this.polyline = polyline;
        this.outlinePolyline = outlinePolyline;
        // The outline is on only when an outline polyline is passed in. setHasOutline can turn it
        // on later for addToMap.
        this.hasOutline = outlinePolyline != null;
        this.points = mapLine.getLineAsList();
        this.color = mapLine.getColorFg();
        this.outlineColor = mapLine.getColorBg();

        if(polyline != null) {
            width = polyline.getWidth();
            zIndex = polyline.getZIndex();
            // Visibility is read from the main polyline only. The outline's own visibility is not
            // read.
            visible = polyline.isVisible();
        }
        if(outlinePolyline != null) {
            outlineWidth = outlinePolyline.getWidth();
            outlineZIndex = outlinePolyline.getZIndex();
        }

        // The id is the hash of the point list as a string, so two lines with equal points get the
        // same id. setGeoPoints does not recompute it.
        this.id = points.hashCode() + "";
    }

    public LinkedList<LatLng> toLatLngList() {
        LinkedList<LatLng> latlngs = new LinkedList<>();
        // Null points give an empty list, so a polyline can still be built with no coordinates.
        if(points == null) {
            return latlngs;
        }
        for (GeoPoint point : points) {
            latlngs.add(new LatLng(point.getLatitude(), point.getLongitude()));
        }
        return latlngs;
    }

    public void addToMap(GoogleMap map) {
        // Each native polyline is created only when it is missing, so calling addToMap again adds
        // nothing while both exist.
        if(polyline == null) {
            polyline = map.addPolyline(
                    new PolylineOptions()
                    .color(getColor())
                    .addAll(toLatLngList())
                    .width(getWidth())
                    .zIndex(getZIndex())
                    .visible(isVisible())
                    .pattern(toPatternItems(getStyle()))
            );
        }

        // The outline gets no pattern, so it is drawn solid whatever the style. It takes its
        // visibility from the same flag as the main line.
        if(outlinePolyline == null && hasOutline) {
            outlinePolyline = map.addPolyline(
                    new PolylineOptions()
                            .color(getOutlineColor())
                            .addAll(toLatLngList())
                            .width(getOutlineWidth())
                            .zIndex(getOutlineZIndex())
                            .visible(isVisible())
            );
        }
    }

    @Override
    public void markInvalid() {
        // Removes both polylines from the map and forgets them. The field values stay, so addToMap
        // can draw them again.
        if(polyline != null) {
            polyline.remove();
        }
        if(outlinePolyline != null) {
            outlinePolyline.remove();
        }
        polyline = null;
        outlinePolyline = null;
    }

    @Override
    public int getColor() {
        // Reads the live polyline while it exists and the stored field otherwise. The other
        // getters follow the same rule.
        return polyline == null ? color : polyline.getColor();
    }

    @Override
    public void setColor(int color) {
        // The field is updated even while drawn, so the value survives markInvalid and is used by
        // the next addToMap.
        this.color = color;
        if(polyline != null) {
            polyline.setColor(color);
        }
    }

    @Override
    public float getWidth() {
        return polyline == null ? width : polyline.getWidth();
    }

    @Override
    public void setWidth(float width) {
        this.width = width;
        if(polyline != null) {
            polyline.setWidth(width);
        }
    }

    @Override
    public float getZIndex() {
        return polyline == null ? zIndex : polyline.getZIndex();
    }

    @Override
    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
        if(polyline != null) {
            polyline.setZIndex(zIndex);
        }
    }

    @Override
    public boolean isVisible() {
        return polyline == null ? visible : polyline.isVisible();
    }

    @Override
    public void setVisible(boolean visible) {
        // The line and its outline always share one visibility flag.
        this.visible = visible;
        if(polyline != null) {
            polyline.setVisible(visible);
        }
        if(outlinePolyline != null) {
            outlinePolyline.setVisible(visible);
        }
    }

    @Override
    public int getOutlineColor() {
        return outlinePolyline == null ? outlineColor : outlinePolyline.getColor();
    }

    @Override
    public void setOutlineColor(int outlineColor) {
        this.outlineColor = outlineColor;
        if(outlinePolyline != null) {
            outlinePolyline.setColor(outlineColor);
        }
    }

    @Override
    public float getOutlineWidth() {
        return outlinePolyline == null ? outlineWidth : outlinePolyline.getWidth();
    }

    @Override
    public void setOutlineWidth(float outlineWidth) {
        this.outlineWidth = outlineWidth;
        if(outlinePolyline != null) {
            outlinePolyline.setWidth(outlineWidth);
        }
    }

    @Override
    public float getOutlineZIndex() {
        return outlinePolyline == null ? outlineZIndex : outlinePolyline.getZIndex();
    }

    @Override
    public void setOutlineZIndex(float outlineZIndex) {
        this.outlineZIndex = outlineZIndex;
        if(outlinePolyline != null) {
            outlinePolyline.setZIndex(outlineZIndex);
        }
    }

    @Override
    public ShapeStyle getStyle() {
        // Reads the style back from the native pattern. A pattern that is not dot-gap or dash-gap
        // reads back as SOLID_STROKED.
        return polyline == null ? style : fromPatternItems(polyline.getPattern());
    }

    @Override
    public void setStyle(ShapeStyle style) {
        this.style = style;
        if(polyline != null) {
            polyline.setPattern(toPatternItems(style));
        }
    }

    @Override
    public boolean getHasOutline() {
        return hasOutline;
    }

    @Override
    public void setHasOutline(boolean hasOutline) {
        // Only affects later addToMap calls. An outline already on the map stays there when this
        // is set to false.
        this.hasOutline = hasOutline;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void remove() {
        if(polyline != null) {
            polyline.remove();
        }
        if(outlinePolyline != null) {
            outlinePolyline.remove();
        }
        polyline = null;
        outlinePolyline = null;
    }

    public void setGeoPoints(List<GeoPoint> points) {
        // Both native polylines get the new coordinates, but the id keeps the hash of the original
        // points.
        this.points = points;
        if(polyline != null) {
            polyline.setPoints(toLatLngList());
        }
        if(outlinePolyline != null) {
            outlinePolyline.setPoints(toLatLngList());
        }
    }
}
