/*
 * Declares setting, getting and a presence check for StopInfo journey vectors.
 */
package app.core;

import java.util.Vector;

public interface JourneyCollection {
    void setJourneys(Vector<StopInfo> journeys);

    Vector<StopInfo> getJourneys();

    boolean hasJourneys();
}
