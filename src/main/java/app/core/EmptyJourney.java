/*
 * Supplies a Journey with no real data. Ids, stops, position, messages and most other lookups
 * return null, false or zero. A few getters return fixed placeholders instead: getName gives "-",
 * getDestination a fixed text, getIcon a generic product icon, the two style getters a new
 * PolylineStyle each, and getImageUrls an empty list. Callers reading those values therefore never
 * receive null.
 */
package app.core;

import de.talnolor.data.GeoPoint;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.Journey;
import de.talnolor.data.JourneyHandle;

import java.util.Collections;
import java.util.List;

public class EmptyJourney implements Journey {
    @Override
    public final String getId() {
        return null;
    }

    @Override
    public final String getName() {
        return "-";
    }

    @Override
    public final String getDestination() {
        return "irgendwo";
    }

    @Override
    public final String getShortName() {
        return null;
    }

    @Override
    public final String getCategory() {
        return null;
    }

    @Override
    public final StyledProductIcon getIcon() {
        return new StyledProductIcon("prod_gen", null, 0, 0, 0, 0, "1", "eins", null);
    }

    @Override
    public final boolean isSubscribable() {
        return false;
    }

    /**
     * Returns null for every index, which matches getMessageCount reporting 0.
     */
    @Override
    public final MessageEntry getMessage(int i) {
        return null;
    }

    @Override
    public final int getMessageCount() {
        return 0;
    }

    @Override
    public final Statistics getStatistics() {
        return null;
    }

    @Override
    public final GeoPoint getPosition() {
        return null;
    }

    @Override
    public final TransportLine getDetailStyle() {
        // A new PolylineStyle is built on each call for both the detail and the overview style, so
        // no instance is shared.
        return new PolylineStyle();
    }

    @Override
    public final TransportLine getOverviewStyle() {
        return new PolylineStyle();
    }

    @Override
    public final String getOrigin() {
        return null;
    }

    @Override
    public final StopList getAllStops() {
        return null;
    }

    @Override
    public final boolean isAllStopsAvailable() {
        return false;
    }

    @Override
    public final boolean hasStopSequenceLoaded() {
        return false;
    }

    @Override
    public final JourneySource getFrequency() {
        return null;
    }

    @Override
    public final String getLineId() {
        return null;
    }

    @Override
    public final String getLineNumber() {
        return null;
    }

    @Override
    public final String getJourneyNumber() {
        return null;
    }

    @Override
    public final String getLineNumberFromContext() {
        return null;
    }

    @Override
    public final JourneyHandle getHandle() {
        return null;
    }

    @Override
    public final Operator getOperator() {
        return null;
    }

    @Override
    public final int getProductClass() {
        return 0;
    }

    @Override
    public final TalnolorDataTypes.ProblemState getProblemState() {
        return null;
    }

    @Override
    public final String getAdminCode() {
        return null;
    }

    @Override
    public final List<String> getImageUrls() {
        // An empty immutable list instead of null lets callers iterate without a null check.
        return Collections.emptyList();
    }
}
