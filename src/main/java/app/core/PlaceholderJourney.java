/*
 * Empty JourneyWithLegs whose getters all return fixed values. Objects come back as null, counts
 * and product class as 0, flags as false, getDelay and getTransferCount as -1, the name as "-",
 * the short name as "" and the image list as empty. isPlaceholder returns true so callers can tell
 * it from a real journey. Callers need null checks: KidsNavigationItem.getJourneys, for example,
 * returns null for it because getFrequency is null.
 */
package app.core;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.TalnolorDataTypes.ProblemState;
import de.talnolor.data.Journey;
import de.talnolor.data.JourneyHandle;
import de.talnolor.data.JourneyPropertyList;
import de.talnolor.data.Stop;

import java.util.Collections;
import java.util.List;

public final class PlaceholderJourney extends EmptyJourneyStub implements JourneyWithLegs {
    @Override
    public final List<String> getImageUrls() {
        // Collections.emptyList is immutable, so a caller that adds to it gets
        // UnsupportedOperationException.
        return Collections.emptyList();
    }

    @Override
    public final int getLegCount() {
        return 0;
    }

    @Override
    public final int getChangeCount() {
        return 0;
    }

    @Override
    public final int getDelay() {
        return -1;
    }

    @Override
    public final Journey getLeg(int i) {
        // Returns null for any index; since getLegCount is 0, a loop bounded by that count never
        // calls it.
        return null;
    }

    @Override
    public final Stop getStop(int i) {
        return null;
    }

    public final boolean isPlaceholder() {
        return true;
    }

    @Override
    public final CalendarTime getPlatformInfo() {
        return null;
    }

    @Override
    public final String getAdminCode() {
        return null;
    }

    @Override
    public final StopList getAllStops() {
        return null;
    }

    @Override
    public final String getCategory() {
        return null;
    }

    @Override
    public final String getDestination() {
        return null;
    }

    @Override
    public final JourneySource getFrequency() {
        return null;
    }

    @Override
    public final JourneyHandle getHandle() {
        return null;
    }

    @Override
    public final String getId() {
        return null;
    }

    @Override
    public final String getJourneyNumber() {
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
    public final String getLineNumberFromContext() {
        return null;
    }

    @Override
    public final String getName() {
        // Not null, so code that concatenates name and destination gets "-null" here, as the key
        // in KidsNavigationItem does.
        return "-";
    }

    @Override
    public final JourneyPropertyList<EntityKey> getOperationDays() {
        return null;
    }

    @Override
    public final Operator getOperator() {
        return null;
    }

    @Override
    public final String getOrigin() {
        return null;
    }

    @Override
    public final GeoPoint getPosition() {
        return null;
    }

    @Override
    public final TalnolorDataTypes.ProblemState getProblemState() {
        return null;
    }

    @Override
    public final int getProductClass() {
        return 0;
    }

    @Override
    public final String getShortName() {
        // Empty rather than null, so string methods can be called on it without a null check.
        return "";
    }

    @Override
    public final Statistics getStatistics() {
        return null;
    }

    @Override
    public final boolean hasDetails() {
        return false;
    }

    /**
     * hasDetails, hasStopSequenceLoaded and isAllStopsAvailable are all false, consistent with
     * getAllStops returning null.
     */
    @Override
    public final boolean hasStopSequenceLoaded() {
        return false;
    }

    @Override
    public final boolean isAllStopsAvailable() {
        return false;
    }

    @Override
    public final JourneyPropertyList<String> getRemarks() {
        return null;
    }

    @Override
    public final JourneyPropertyList<String> getNotes() {
        return null;
    }

    @Override
    public final JourneyPropertyList<String> getWarnings() {
        return null;
    }

    @Override
    public final int getTransferCount() {
        // -1 means there is no current stop, matching getDelay.
        return -1;
    }

    @Override
    public final boolean isCancelled() {
        return false;
    }
}
