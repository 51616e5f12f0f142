package app.core;

import de.talnolor.data.Journey;
import de.talnolor.data.JourneyPropertyList;
import de.talnolor.data.Stop;

/**
 * A journey as one entry of a station board: the board's stop, the journey's start day and its
 * attributes.
 */
public interface ExtendedJourney extends Journey {
    Stop getFirstStop();

    CalendarTime getStartTime();

    JourneyPropertyList<ListEntry> getAttributes();
}
