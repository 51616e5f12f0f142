/*
 * Wraps one section of an HCI connection, picked by index, as a MapLocationItem2 for walks,
 * transfers and other rides without a journey. The constructor copies the section's messages. When
 * the section has GIS data, it also takes the route messages, route line, segments and altitude
 * figures. The getters answer from these fields or straight from the section, with -1 for a
 * missing number. loadData runs LoadDataTask for the same section index, and isLoaded tells
 * whether segments are present.
 */
package app.core;

import de.talnolor.data.JourneyPropertyList;
import de.talnolor.data.Stop;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.callbacks.LoadDataCallback;
import de.talnolor.hci.model.HCICommon;
import de.talnolor.hci.model.HCIConSection;
import de.talnolor.hci.model.HCIConnection;
import de.talnolor.hci.model.HCIGisRoute;
import de.talnolor.utils.StyleUtils;

import java.util.ArrayList;
import java.util.Vector;

/**
 * A section of a connection without a journey: a walk, a transfer, a bike, car or taxi ride, a
 * check-in or check-out. Its route and turn-by-turn directions come with the connection or are
 * loaded on demand (LoadDataTask).
 */
public final class JourneySection implements MapLocationItem2 {

    public final TalnolorConnection context;
    public final HCIConnection connection;
    public final HCICommon common;
    public final HCIConSection section;
    public final int sectionIndex;
    public final ArrayList<MessageEntry> messages = new ArrayList<>();
    public RouteGeometry route;
    public Vector<StopInfo> journeys;
    /**
     * -1 marks an altitude figure the server did not send.
     */
    public int minAltitude = -1;
    public int maxAltitude = -1;
    public int ascent = -1;
    public int descent = -1;

    public JourneySection(TalnolorConnection context, HCIConnection connection, HCICommon common, int sectionIndex) {
        this.context = context;
        this.connection = connection;
        this.common = common;
        this.sectionIndex = sectionIndex;
        // get throws when sectionIndex is outside the connection's section list.
        this.section = connection.getSecL().get(sectionIndex);
        // Section messages come first, then those collected from the GIS route.
        HciUtils.appendMessages(messages, section.getMsgL(), common, false, null);
        HCIGisRoute gis = section.getGis();
        if (gis != null) {
            messages.addAll(GisRouteUtils.collectRouteMessages(common, gis));
            route = GisRouteUtils.buildRouteLine(common, gis);
            journeys = GisRouteUtils.buildSegments(common, gis.getSegL());
            // Each missing Integer becomes -1 through valueOf.
            setAltitudes(valueOf(gis.getMinAlt()), valueOf(gis.getMaxAlt()), valueOf(gis.getPosAlt()), valueOf(gis.getNegAlt()));
        }
    }

    private static int valueOf(Integer value) {
        return value != null ? value : -1;
    }

    public void setAltitudes(int minAltitude, int maxAltitude, int ascent, int descent) {
        this.minAltitude = minAltitude;
        this.maxAltitude = maxAltitude;
        this.ascent = ascent;
        this.descent = descent;
    }

    @Override
    public TalnolorDataTypes.IVGisType getGisType() {
        // A missing type and any type not listed below both give UNKNOWN.
        if (section.getType() == null) {
            return TalnolorDataTypes.IVGisType.UNKNOWN;
        }
        switch (section.getType()) {
            case WALK:
                return TalnolorDataTypes.IVGisType.WALK;
            case BIKE:
                return TalnolorDataTypes.IVGisType.BIKE;
            case TAXI:
                return TalnolorDataTypes.IVGisType.TAXI;
            case TETA:
                return TalnolorDataTypes.IVGisType.TETA;
            case KISS:
                // KISS maps to KISSRIDE and PARK to PARKRIDE; the other names carry over as they
                // are.
                return TalnolorDataTypes.IVGisType.KISSRIDE;
            case PARK:
                return TalnolorDataTypes.IVGisType.PARKRIDE;
            case TRSF:
                return TalnolorDataTypes.IVGisType.TRANSFER;
            case DEVI:
                return TalnolorDataTypes.IVGisType.DEVIATION;
            case CHKI:
                return TalnolorDataTypes.IVGisType.CHECKIN;
            case CHKO:
                return TalnolorDataTypes.IVGisType.CHECKOUT;
            default:
                return TalnolorDataTypes.IVGisType.UNKNOWN;
        }
    }

    @Override
    public String getGisContext() {
        return section.getGis() != null ? section.getGis().getCtx() : null;
    }

    @Override
    public boolean isFavorite() {
        return false;
    }

    /** True for a section the server marks as hidden. */
    @Override
    public boolean isSelectable() {
        return Boolean.TRUE.equals(section.getHide());
    }

    @Override
    public boolean isVisibleOnMap() {
        return section.getGis() != null;
    }

    @Override
    public boolean hasJourneys() {
        return journeys != null && !journeys.isEmpty();
    }

    @Override
    public Vector<StopInfo> getJourneys() {
        return journeys;
    }

    @Override
    public void setJourneys(Vector<StopInfo> journeys) {
        this.journeys = journeys;
    }

    @Override
    public LocationResult2 getLocationInfo() {
        return section.getGis() != null ? GisRouteUtils.buildTrafficInfo(common, section.getGis()) : null;
    }

    @Override
    public boolean setSelected(boolean attachJourney) {
        // True when a context is found for this section with the given flag.
        return HciConnectionUtilsKt.getPsCtx(section, attachJourney) != null;
    }

    @Override
    public Stop getFromStop() {
        // The from stop is built with arrivalFromConnection and the to stop with
        // departureFromConnection, both for this section index.
        return HciStop.arrivalFromConnection(connection, common, sectionIndex);
    }

    @Override
    public Stop getToStop() {
        return HciStop.departureFromConnection(connection, common, sectionIndex);
    }

    @Override
    public TransportLine getDetailStyle() {
        // A new style with a default icon is built on each call, and getOverviewStyle returns one
        // built the same way.
        PolylineStyle style = new PolylineStyle(getIcon());
        style.setLineStyle(StyleUtils.getIvLineStyle(this));
        return style;
    }

    @Override
    public TransportLine getOverviewStyle() {
        return getDetailStyle();
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public StyledProductIcon getIcon() {
        return new StyledProductIcon();
    }

    @Override
    public TalnolorDataTypes.ChangeRating getChangeRating() {
        return TalnolorDataTypes.ChangeRating.NO_INFO;
    }

    @Override
    public int getDistance() {
        // -1 without GIS data or without a distance.
        return section.getGis() != null ? valueOf(section.getGis().getDist()) : -1;
    }

    @Override
    public int getDuration() {
        // durS is parsed only when both GIS data and a duration string exist, otherwise -1;
        // getWalkTime returns this same value.
        return section.getGis() != null && section.getGis().getDurS() != null ? HciUtils.parseTime(section.getGis().getDurS()) : -1;
    }

    /** The altitudes follow ConnectionJourney's getters: lowest, highest, ascent and descent. */
    @Override
    public int getFootDuration() {
        // These four getters return the stored altitude fields in the order minimum, maximum,
        // ascent, descent; each is -1 when not sent.
        return minAltitude;
    }

    @Override
    public int getSectionCount() {
        return maxAltitude;
    }

    @Override
    public int getPlatformCount() {
        return ascent;
    }

    @Override
    public int getDescent() {
        return descent;
    }

    @Override
    public int getWalkTime() {
        return getDuration();
    }

    @Override
    public JourneyPropertyList<ListEntry> getAttributes() {
        return new RestPropertyList<>();
    }

    @Override
    public boolean isSubscribable() {
        return false;
    }

    @Override
    public MessageEntry getMessage(int index) {
        // Throws for an index outside 0 to getMessageCount() - 1.
        return messages.get(index);
    }

    @Override
    public int getMessageCount() {
        return messages.size();
    }

    /** Loaded once the turn-by-turn directions are there. */
    @Override
    public boolean isLoaded() {
        // journeys is set in the constructor only when the section has GIS data, or later through
        // setJourneys.
        return journeys != null;
    }

    @Override
    public RouteGeometry getRoute() {
        return route;
    }

    @Override
    public void setRoute(RouteGeometry route) {
        this.route = route;
    }

    @Override
    public void loadData(ApplicationContextHolder holder, LoadDataCallback callback) {
        // The task gets the holder's context, the owning connection and this section's index, and
        // reports through callback.
        new LoadDataTask(holder.context, context, sectionIndex, this, callback).execute();
    }
}
