/*
 * Picks two stops from a connection once, at construction, and keeps them in final fields.
 * arrivalStop holds the connection's from-stop. departureStop holds the to-stop of the first
 * JourneyWithLegs section, or the connection's to-stop when no section has that type.
 */
package app.core;

import de.talnolor.data.Stop;

public final class SectionStops {
    public final Connection sections;
    public final Stop arrivalStop;
    public final Stop departureStop;


    public SectionStops(final KidsDelayText s, final Connection firstSection) {
        this.sections = firstSection;
        // Both getters read sections, so it must be assigned before these two calls.
        departureStop = getDepartureStop();
        arrivalStop = getArrivalStop();
    }

    public Stop getArrivalStop() {
        return sections.getFromStop();
    }

    /**
     * Returns the to-stop of the first {@link JourneyWithLegs} section, or the connection's to-stop if there is none.
     */
    public Stop getDepartureStop() {
        for (int i = 0; i < sections.getSectionCount(); i++) {
            JourneyStopItem section = sections.getSection(i);
            if (section instanceof JourneyWithLegs) {
                return section.getToStop();
            }
        }
        return sections.getToStop();
    }
}
