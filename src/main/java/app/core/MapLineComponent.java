/*
 * Wraps a MapLine's points and colours as a polyline map component whose overlay is built only
 * when addToMap is called. Until then, and after remove, the setters only update the stored
 * fields. While an overlay exists, the colour, width, outline and style setters also copy the
 * value into the PolylineOverlay and rebuild its paints. The id comes from the point list's hash
 * code, so two lines with equal point lists get equal ids.
 */
package app.core;

import android.content.Context;
import android.graphics.Color;

import de.talnolor.data.GeoPoint;
import de.talnolor.haconmap.view.MapView;
import de.talnolor.maps.MapLine;
import de.talnolor.maps.ShapeStyle;
import de.talnolor.maps.component.MapComponent;
import de.talnolor.maps.marker.MapShapeComponent;

import java.util.List;

/**
 * Wrapper component for {@link MapLine}s that saves data belonging to a MapLine
 * and provides an encapsulated interface to the consumer.
 */
public final class MapLineComponent implements Validatable, MapShapeComponent {

    private final MapComponent mapComponent;

    private String id;

    private PolylineOverlay shape;
    private int color;
    private List<GeoPoint> points;
    /**
     * These are the defaults addToMap uses when it builds the overlay: line width 7 and outline
     * width 9.
     */
    private float width = 7f;
    private float outlineWidth= 9f;
    private int outlineColor;
    private ShapeStyle style;
    private float zIndex = 0.0f;
    private boolean hasOutline = true;
    private boolean visible = true;
    private MapView mapView;

    public MapLineComponent(MapLine l, MapComponent mapComponent) {
        this.mapComponent = mapComponent;
        this.shape = null;
        this.points = l.getLineAsList();
        this.color = l.getColorFg();
        this.outlineColor = l.getColorBg();
        this.id = points.hashCode() + "";
    }

    @Override
    public void remove() {
        // Takes the overlay off the map and drops the reference. After this, setters stop
        // reaching the overlay, and addToMap builds a new one.
        if(shape != null && mapView != null)
            mapView.overlayManager.overlays.remove(shape);
        shape = null;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
        MapOverlay data = getData();
        if(data != null)
            data.visible = visible;
    }

    @Override
    public int getColor() {
        return color;
    }

    @Override
    public void setColor(int color) {
        this.color = color;
        if(shape != null) {
            shape.lineColor = color;
            shape.initPaints();
        }
    }

    @Override
    public boolean getHasOutline() {
        return hasOutline;
    }

    @Override
    public void setHasOutline(boolean hasOutline) {
        // Only addToMap reads this, so changing it does not affect an overlay that already exists.
        this.hasOutline = hasOutline;
    }

    @Override
    public float getWidth() {
        return width;
    }

    @Override
    public void setWidth(float width) {
        this.width = width;
        if(shape != null) {
            shape.width = width;
            shape.initPaints();
        }
    }

    @Override
    public float getOutlineWidth() {
        return outlineWidth;
    }

    @Override
    public void setOutlineWidth(float width) {
        this.outlineWidth = width;
        if(shape != null) {
            shape.borderWidth = width;
            shape.initPaints();
        }
    }

    @Override
    public int getOutlineColor() {
        return outlineColor;
    }

    @Override
    public void setOutlineColor(int color) {
        this.outlineColor = color;
        if(shape != null) {
            shape.borderColor = color;
            shape.initPaints();
        }
    }

    @Override
    public MapOverlay getData() {
        return shape;
    }

    @Override
    public String getId() {
        return id;
    }

    /**
     * Invalidation removes the overlay, so a later addToMap builds a fresh one from the current
     * fields.
     */
    @Override
    public void markInvalid() {
        this.remove();
    }

    @Override
    public float getZIndex() {
        return zIndex;
    }

    @Override
    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
        MapOverlay data = getData();
        if(data != null)
            data.zIndex = zIndex;
    }

    @Override
    public void setOutlineZIndex(float zIndex) {

    }

    /**
     * No outline layer is kept: setOutlineZIndex stores nothing and this always returns -1.
     */
    @Override
    public float getOutlineZIndex() {
        return -1;
    }

    @Override
    public ShapeStyle getStyle() {
        return style;
    }

    @Override
    public void setStyle(ShapeStyle style) {
        this.style = style;
        if(shape != null) {
            shape.applyStyle(style);
        }
    }

    public void addToMap(Context context, MapView mapView){
        // Does nothing while an overlay exists, so the map view and field values from the first
        // call stay in effect until remove.
        if(this.shape == null) {
            if (hasOutline) {
                this.shape = new PolylineOverlay(points, width, color, outlineWidth, outlineColor);
            } else {
                // Without an outline, the overlay gets border width 0 and black as its border
                // colour.
                this.shape = new PolylineOverlay(points, width, color, 0, Color.BLACK);
            }
            this.shape.zIndex = zIndex;
            this.shape.visible = visible;
            // Style, z-index and visibility are copied to the overlay before it joins the map's
            // overlay list.
            this.shape.applyStyle(style);

            this.mapView = mapView;
            // The map view is kept so that remove can take this overlay off the same map.
            mapView.overlayManager.overlays.add(shape);
        }
    }
}
