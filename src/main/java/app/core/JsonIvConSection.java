/*
 * Wraps a JSON object as a map item tagged "IVCS". One constructor checks an existing object's
 * "class" tag; the other fills a fresh object from any MapLocationItem2. The getters read those
 * same keys back, with gisType and the styles passing through gson. The style getters fall back to
 * a polyline built from the "style" icon when no style is stored. The item reports no journeys, no
 * location info and no map visibility.
 */
package app.core;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.TalnolorDataTypes.IVGisType;
import de.talnolor.gson.JsonObject;
import de.talnolor.utils.StyleUtils;

import java.util.Vector;

public final class JsonIvConSection extends JsonBackedLeg implements
        MapLocationItem2 {

    public JsonIvConSection(JsonObject json) {
        super(json);
        // Rejects any object whose "class" is not exactly "IVCS", so the getters below can rely on
        // this key layout.
        if (!"IVCS".equals(json.getAsJsonPrimitive("class").getAsString()))
            throw new IllegalArgumentException(
                    "JsonIVConSection: invalid 'class' value");
    }

    public JsonIvConSection(MapLocationItem2 item) {
        super(item);
        json.addProperty("class", "IVCS");
        json.add(
                "gisType",
                gson.toJsonTree(item.getGisType(),
                        TalnolorDataTypes.IVGisType.class));
        // Stored under "hidden", which isSelectable reads back, so a copy reports the same
        // isSelectable value as its source.
        json.addProperty("hidden", Boolean.valueOf(item.isSelectable()));
        JsonUtils.addStringProperty(json, "gisContext", item.getGisContext());
        json.add("style",
                gson.toJsonTree(item.getIcon(), StyledProductIcon.class));
        json.add("overviewStyle",
                gson.toJsonTree(item.getOverviewStyle(), TransportLine.class));
        json.add("detailStyle",
                gson.toJsonTree(item.getDetailStyle(), TransportLine.class));
    }

    @Override
    public String getGisContext() {
        return json.has("gisContext") ? json.get("gisContext").getAsString()
                : null;
    }

    @Override
    public void setJourneys(Vector<StopInfo> journeys) {
    }

    @Override
    public Vector<StopInfo> getJourneys() {
        return null;
    }

    @Override
    public LocationResult2 getLocationInfo() {
        return null;
    }

    @Override
    public boolean hasJourneys() {
        return false;
    }

    @Override
    public TransportLine getDetailStyle() {
        TransportLine detailStyle = JsonUtils.getTransportLine(json, "detailStyle");
        // With no stored detail style, a polyline is rebuilt from the "style" icon on every call,
        // and nothing is written back to the JSON.
        if (detailStyle == null) {
            detailStyle = new PolylineStyle(JsonUtils.getStyledProductIcon(json, "style"));
            ((PolylineStyle) detailStyle).setLineStyle(StyleUtils.getIvLineStyle(this));
        }
        return detailStyle;
    }

    /**
     * Filled lazily by getIcon from "style", or with an empty icon when that key yields null; once
     * set, the JSON is not read again.
     */
    public StyledProductIcon icon;

    @Override
    public StyledProductIcon getIcon() {
        if (icon == null) {
            icon = JsonUtils.getStyledProductIcon(json, "style");

            if (icon == null) {
                icon = new StyledProductIcon();
            }
        }
        return icon;
    }

    @Override
    public TransportLine getOverviewStyle() {
        TransportLine overviewStyle = JsonUtils
                .getTransportLine(json, "overviewStyle");
        if (overviewStyle == null) {
            overviewStyle = new PolylineStyle(JsonUtils.getStyledProductIcon(json,
                    "style"));
            ((PolylineStyle) overviewStyle).setLineStyle(StyleUtils.getIvLineStyle(this));
        }
        return overviewStyle;
    }

    @Override
    public boolean isFavorite() {
        return false;
    }

    @Override
    public boolean isSelectable() {
        return json.getAsJsonPrimitive("hidden").getAsBoolean();
    }

    @Override
    public TalnolorDataTypes.IVGisType getGisType() {
        return gson.fromJson(json.get("gisType"),
                TalnolorDataTypes.IVGisType.class);
    }

    @Override
    public boolean isVisibleOnMap() {
        return false;
    }
}
