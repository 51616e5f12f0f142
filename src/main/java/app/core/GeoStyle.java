/*
 * Reads simplestyle-spec style keys from a JSON object into nullable fields, once, in the
 * constructor, and exposes them through the ShapeStyle2 getters. A field stays null when the
 * object is null or the key is absent, so callers can tell an unset property from a real value.
 * Colors are parsed into Android ARGB ints, and the icon name falls back to a default supplied by
 * the caller.
 */
package app.core;

import android.graphics.Color;

import de.talnolor.utils.CoreUtilsKt;

import org.json.JSONObject;

/**
 * Maps the simplestyle-spec properties of a JSON object.
 */
public final class GeoStyle implements ShapeStyle2 {

    public final Integer strokeWidth;
    public final Integer strokeColor;
    public final Double strokeOpacity;

    public final Integer fillColor;
    public final Double fillOpacity;

    public final Integer zIndex;

    public String iconResName;

    public GeoStyle(JSONObject data, String defaultIconResName) {
        // getIntOrNull yields null for a missing key rather than a default of 0.
        this.strokeWidth = data != null ? CoreUtilsKt.getIntOrNull(data, "stroke-width") : null;
        Integer parsedStrokeColor = null;
        if (data != null) {
            // optString returns an empty string for a missing key, so the length check skips
            // parsing; Color.parseColor accepts forms such as "#ff0000" and throws
            // IllegalArgumentException on text it cannot parse.
            String stroke = data.optString("stroke");
            if (stroke != null && stroke.length() != 0) {
                parsedStrokeColor = Color.parseColor(stroke);
            }
        }
        this.strokeColor = parsedStrokeColor;
        this.strokeOpacity = data != null ? CoreUtilsKt.getDoubleOrNull(data, "stroke-opacity") : null;
        Integer parsedFillColor = null;
        if (data != null) {
            String fill = data.optString("fill");
            if (fill != null && fill.length() != 0) {
                parsedFillColor = Color.parseColor(fill);
            }
        }
        this.fillColor = parsedFillColor;
        this.fillOpacity = data != null ? CoreUtilsKt.getDoubleOrNull(data, "fill-opacity") : null;
        this.zIndex = data != null ? CoreUtilsKt.getIntOrNull(data, "z-index") : null;
        String markerSymbol;
        // A "marker-symbol" value replaces the default: a default of "pin" with marker-symbol
        // "bus" gives "bus", while a missing key or null data keeps "pin", and the default may
        // itself be null.
        if (data != null && (markerSymbol = CoreUtilsKt.getStringOrNull(data, "marker-symbol")) != null) {
            defaultIconResName = markerSymbol;
        }
        // Unlike the other fields this one is not final, so the icon name can be reassigned after
        // construction.
        this.iconResName = defaultIconResName;
    }

    @Override
    public Double getFillOpacity() {
        return this.fillOpacity;
    }

    @Override
    public Integer getStrokeWidth() {
        return this.strokeWidth;
    }

    @Override
    public Integer getStrokeColor() {
        return this.strokeColor;
    }

    @Override
    public Double getStrokeOpacity() {
        return this.strokeOpacity;
    }

    @Override
    public Integer getFillColor() {
        return this.fillColor;
    }

    @Override
    public Integer getZIndex() {
        return this.zIndex;
    }

    @Override
    public String getIconResName() {
        return this.iconResName;
    }
}
