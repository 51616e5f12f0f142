/*
 * Holds one map polyline as a PointList, with its background and foreground colours, width,
 * highlight flag, draw style and z-order, all read and written through the MapShape getters and
 * setters. Style defaults to SOLID_STROKED, and zIndex and width both start at 0.
 */
package de.talnolor.maps;

import de.talnolor.data.GeoPoint;

import app.core.PointList;

import java.util.List;

public class MapLine implements MapShape {
    public PointList line;

    public int colorBg;
    public int colorFg;

    public boolean highlight;
    /**
     * Has no initializer, so it stays 0 until setWidth is called.
     */
    public float width;
    public ShapeStyle style = ShapeStyle.SOLID_STROKED;
    public int zIndex = 0;

    public MapLine(PointList line, int colorBg, int colorFg) {
        this.line = line;

        this.colorBg = colorBg;
        this.colorFg = colorFg;
    }

    /**
     * The list and single-point constructors wrap their input in a new PointList and then delegate
     * to the first constructor.
     */
    public MapLine(List<GeoPoint> line, int color, int colorFg) {
        this(new PointList(line), color, colorFg);
    }

    public MapLine(GeoPoint point, int color, int colorFg) {
        this(new PointList(point), color, colorFg);
    }


    public PointList getLine() {
        return line;
    }


    public List<GeoPoint> getLineAsList() {
        // Returns the PointList's own points field, so the caller sees the same list that the line
        // holds.
        return line.points;
    }

    @Override
    public int getColorBg() {
        return colorBg;
    }

    @Override
    public int getColorFg() {
        return colorFg;
    }

    @Override
    public float getWidth() {
        return width;
    }

    @Override
    public void setStyle(ShapeStyle style) {
        this.style = style;
    }

    @Override
    public ShapeStyle getStyle() {
        return style;
    }

    @Override
    public void setHighlight(boolean highlight) {
        this.highlight = highlight;
    }

    @Override
    public boolean getHighlight() {
        return highlight;
    }

    @Override
    public void setWidth(float width) {
        this.width = width;
    }

    @Override
    public void setZIndex(int zIndex) {
        this.zIndex = zIndex;
    }

    @Override
    public int getZIndex() {
        return zIndex;
    }
}
