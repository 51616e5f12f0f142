package de.talnolor.utils;

import de.talnolor.data.Stop;

import app.core.Connection;
import app.core.JourneyStopItem;
import app.core.JourneyWithLegs;

/**
 * Durations for the bar graph of a connection, in minutes, from the real-time times where known.
 * A section runs from its departure stop (getToStop) to its arrival stop (getFromStop).
 */
public final class BarGraphUtils {
    private BarGraphUtils() {
    }

    private static int minutes(int hhmm) {
        return hhmm / 100 * 60 + hhmm % 100;
    }

    private static int departure(Stop stop) {
        return minutes(stop.getRtDepartureTime() >= 0 ? stop.getRtDepartureTime() : stop.getDepartureTime());
    }

    private static int arrival(Stop stop) {
        return minutes(stop.getRtArrivalTime() >= 0 ? stop.getRtArrivalTime() : stop.getArrivalTime());
    }

    public static int getRealConSectionDuration(Connection connection, int index) {
        JourneyStopItem section = connection.getSection(index);
        return arrival(section.getFromStop()) - departure(section.getToStop());
    }

    /** The time between arriving with this section and leaving with the next; 0 after the last. */
    public static int getRealAvailableTransferTime(Connection connection, int index) {
        if (index >= connection.getSectionCount() - 1) {
            return 0;
        }
        return departure(connection.getSection(index + 1).getToStop()) - arrival(connection.getSection(index).getFromStop());
    }

    /** Rides are always shown; walks and other sections only when they take time. */
    public static boolean isConSectionShownInBarGraph(Connection connection, int index) {
        JourneyStopItem section = connection.getSection(index);
        return section instanceof JourneyWithLegs || getRealConSectionDuration(connection, index) > 0;
    }

    public static int getRealConnectionDuration(Connection connection) {
        int last = connection.getSectionCount() - 1;
        return arrival(connection.getSection(last).getFromStop()) - departure(connection.getSection(0).getToStop());
    }
}
