/*
 * Orders connection history items so that items that are not expired come first, sorted forward in
 * time. Expired items follow, sorted backward in time. Ties are broken by the destination stop
 * name and then the origin stop name, using alphanumeric comparison. Pairs where either item is
 * not a ConnectionHistoryItem compare as equal.
 */
package de.talnolor.data.history;

import de.talnolor.utils.comparison.AlphanumComparator;

import app.core.Connection;

import java.util.Comparator;

public class ConnectionHistoryComparator implements Comparator<HistoryItem<Connection>> {

    @Override
    public int compare(HistoryItem<Connection> o1, HistoryItem<Connection> o2) {
        // If either side is some other HistoryItem type, the method falls through to return 0.
        if (o1 instanceof ConnectionHistoryItem && o2 instanceof ConnectionHistoryItem) {
            ConnectionHistoryItem entryA = (ConnectionHistoryItem) o1;
            ConnectionHistoryItem entryB = (ConnectionHistoryItem) o2;
            // Expired items sort after items that are not expired: an expired A against a live B
            // returns 1, so A is placed after B.
            if (entryA.isExpired()) {
                if (entryB.isExpired()) {
                    // both expired: sort backwards by time, then by stop names
                    Connection conA = entryA.getData();
                    Connection conB = entryB.getData();

                    // compare arrival time
                    int cDiff = -conA.getFares().withTimeOfDay(conA.getFromStop().getArrivalTime()).compareWith(conB.getFares().withTimeOfDay(conB.getFromStop().getArrivalTime()));
                    // The arrival comparison was already negated, so the later from-stop arrival
                    // sorts first among expired items.
                    if (cDiff != 0) {
                        return cDiff;
                    }

                    // compare day
                    cDiff = conA.getFares().getDaysSince1979() - conB.getFares().getDaysSince1979();
                    // The departure time is used only when both connections fall on the same day
                    // number.
                    if (cDiff == 0) {
                        // compare departure time
                        cDiff = conA.getToStop().getDepartureTime() - conB.getToStop().getDepartureTime();
                    }
                    // Negating the result means a later day or departure sorts first; for example,
                    // days 100 and 98 give 2, which becomes -2, so A comes before B.
                    if (cDiff != 0) {
                        return -cDiff;
                    }

                    // compare stop names
                    String sA = conA.getToStop().getLocation().getName();
                    String sB = conB.getToStop().getLocation().getName();
                    // Only reached when the times tie; destination names decide first and origin
                    // names second, in ascending alphanumeric order.
                    cDiff = new AlphanumComparator().compare(sA, sB);
                    if (cDiff == 0) {
                        sA = conA.getFromStop().getLocation().getName();
                        sB = conB.getFromStop().getLocation().getName();
                        cDiff = new AlphanumComparator().compare(sA, sB);
                    }
                    return cDiff;
                }
                return 1;
            } else if (entryB.isExpired()) {
                // A live A against an expired B returns -1, so the live item comes first.
                return -1;
            } else {
                // sort by day, departure time, arrival time and stop names
                Connection conA = entryA.getData();
                Connection conB = entryB.getData();
                // Live items sort ascending: an earlier day first, then an earlier to-stop
                // departure, then an earlier from-stop arrival.
                int cDiff = conA.getFares().getDaysSince1979() - conB.getFares().getDaysSince1979();
                if (cDiff == 0) {
                    cDiff = conA.getToStop().getDepartureTime() - conB.getToStop().getDepartureTime();
                }
                if (cDiff == 0) {
                    cDiff = conA.getFares().withTimeOfDay(conA.getFromStop().getArrivalTime()).compareWith(conB.getFares().withTimeOfDay(conB.getFromStop().getArrivalTime()));
                }
                if (cDiff == 0) {
                    String sA = conA.getToStop().getLocation().getName();
                    String sB = conB.getToStop().getLocation().getName();
                    cDiff = new AlphanumComparator().compare(sA, sB);
                    if (cDiff == 0) {
                        sA = conA.getFromStop().getLocation().getName();
                        sB = conB.getFromStop().getLocation().getName();
                        cDiff = new AlphanumComparator().compare(sA, sB);
                    }
                }
                return cDiff;
            }
        }
        // Returning 0 here keeps mixed or unknown item types in place relative to each other.
        return 0;
    }
}
