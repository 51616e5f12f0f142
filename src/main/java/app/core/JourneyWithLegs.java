package app.core;

import de.talnolor.data.Journey;

/**
 * A public transport section of a connection: the journey ridden with its stops, and the parallel
 * journeys (legs) that serve the same section.
 */
public interface JourneyWithLegs extends JourneyStopItem, Journey, StopList {
    int getLegCount();

    Journey getLeg(int index);

    boolean hasDetails();
}
