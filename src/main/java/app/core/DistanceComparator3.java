/*
 * Orders journeys by ascending distance using the difference of the two distances. For example,
 * 300 against 500 yields -200, so the 300 journey sorts first.
 */
package app.core;

import de.talnolor.data.MatchingJourney;

import java.util.Comparator;

/**
 * Compares two matching journeys by distance.
 */
public final class DistanceComparator3 implements Comparator<MatchingJourney> {

    @Override
    public int compare(MatchingJourney station, MatchingJourney other) {
        return station.getDistance() - other.getDistance();
    }

}
