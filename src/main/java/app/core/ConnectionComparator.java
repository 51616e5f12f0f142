/*
 * Orders Connection objects for sorting: the connection with id MASTERCON-0 always comes first,
 * and the rest follow the chosen sort type. TIME_AUTO compares only times, while DURATION and
 * COMFORT compare their own value and fall back to the same chain of time comparisons when that
 * value is equal.
 */
package app.core;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.TalnolorDataTypes.ConnectionSortType;

import java.util.Comparator;

public final class ConnectionComparator implements Comparator {
    public final TalnolorDataTypes.ConnectionSortType sortType;
    /**
     * Decides whether the time from the to-stop's departure or the time from the from-stop's
     * arrival is compared first.
     */
    public final boolean departureFirst;

    public ConnectionComparator(TalnolorDataTypes.ConnectionSortType sortType, boolean departureFirst) {
        this.sortType = sortType;
        this.departureFirst = departureFirst;
    }

    @Override
    public final int compare(Object o, Object o1) {
        Connection connection = (Connection) o;
        Connection otherConnection = (Connection) o1;
        // Stays 1 so that a master second argument returns 1 below; tieBreak stays 0 so that two
        // master connections compare as equal.
        int result = 1;
        int tieBreak = 0;
        // the master connection is always sorted first
        if ("MASTERCON-0".equals(connection.getId())) {
            if (!"MASTERCON-0".equals(otherConnection.getId())) {
                return -1;
            }
        } else {
            if ("MASTERCON-0".equals(otherConnection.getId())) {
                return result;
            }
            switch (this.sortType) {
                case TIME_AUTO:
                    if (this.departureFirst) {
                        // Times are not compared directly but as the results of the fares'
                        // withTimeOfDay, using compareWith.
                        result = connection.getFares().withTimeOfDay(connection.getToStop().getDepartureTime()).compareWith(otherConnection.getFares().withTimeOfDay(otherConnection.getToStop().getDepartureTime()));
                    } else {
                        result = 0;
                    }
                    if (result == 0) {
                        result = connection.getFares().withTimeOfDay(connection.getFromStop().getArrivalTime()).compareWith(otherConnection.getFares().withTimeOfDay(otherConnection.getFromStop().getArrivalTime()));
                    }
                    if (!this.departureFirst && result == 0) {
                        result = connection.getFares().withTimeOfDay(connection.getToStop().getDepartureTime()).compareWith(otherConnection.getFares().withTimeOfDay(otherConnection.getToStop().getDepartureTime()));
                    }
                    break;
                case DURATION:
                    // Ascending by duration: durations 90 and 75 give 15, so the shorter
                    // connection sorts first.
                    result = connection.getDuration() - otherConnection.getDuration();
                    break;
                case COMFORT:
                    // A lower score sorts first, using the same subtraction as for duration.
                    result = connection.getScore() - otherConnection.getScore();
                    break;
                default:
                    result = 0;
                    break;
            }
            // TIME_AUTO returns even on a tie, since its time chain has already run; the other
            // types tie-break only when their difference is 0.
            if (result != 0 || this.sortType == TalnolorDataTypes.ConnectionSortType.TIME_AUTO) {
                return result;
            }
            // Same order as TIME_AUTO: departure then arrival when departureFirst is set,
            // otherwise arrival then departure.
            if (this.departureFirst) {
                tieBreak = connection.getFares().withTimeOfDay(connection.getToStop().getDepartureTime()).compareWith(otherConnection.getFares().withTimeOfDay(otherConnection.getToStop().getDepartureTime()));
            }
            if (tieBreak == 0) {
                tieBreak = connection.getFares().withTimeOfDay(connection.getFromStop().getArrivalTime()).compareWith(otherConnection.getFares().withTimeOfDay(otherConnection.getFromStop().getArrivalTime()));
            }
            if (!this.departureFirst && tieBreak == 0) {
                return connection.getFares().withTimeOfDay(connection.getToStop().getDepartureTime()).compareWith(otherConnection.getFares().withTimeOfDay(otherConnection.getToStop().getDepartureTime()));
            }
        }
        result = tieBreak;
        return result;
    }
}
