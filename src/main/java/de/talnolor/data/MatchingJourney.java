package de.talnolor.data;

import app.core.CalendarTime;
import app.core.EntityKey;
import app.core.ListEntry;

/**
 * A journey found by a journey search or shown live on the map, with its current position.
 */
public interface MatchingJourney extends Journey {

    CalendarTime getJourneyDate();

    Stop getFirstStop();

    Stop getPreviousStop();

    Stop getNextStop();

    Stop getLastStop();

    /** The heading in degrees, negative when unknown. */
    int getHeading();

    /** The distance in meters, -1 when unknown. */
    int getDistance();

    boolean isBase();

    /**
     * The position at the given time; with interpolate the position between the stops is
     * computed. headingOut, if given, receives the heading.
     */
    GeoPoint getCurrentPos(long time, int[] headingOut, boolean interpolate);

    void setTimeStampCreated(long timeStampCreated);

    JourneyPropertyList<ListEntry> getInfoTexts();

    JourneyPropertyList<EntityKey> getOperationDays();
}
