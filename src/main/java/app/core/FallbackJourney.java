/*
 * Journey placeholder whose first stop is the shared HandlerRegistry.firstStop, whose start time
 * is a new CalendarTime on each call, and whose attribute list is null.
 */
package app.core;

import de.talnolor.data.JourneyPropertyList;
import de.talnolor.data.Stop;

public final class FallbackJourney extends EmptyJourney implements ExtendedJourney {
    @Override
    public final Stop getFirstStop() {
        return HandlerRegistry.firstStop;
    }

    @Override
    public final CalendarTime getStartTime() {
        return new CalendarTime();
    }

    @Override
    public final JourneyPropertyList<ListEntry> getAttributes() {
        return null;
    }
}
