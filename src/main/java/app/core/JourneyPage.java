/*
 * Holds a list of journeys together with two integers and exposes them through JourneySource.
 */
package app.core;

import de.talnolor.data.Journey;

import java.util.ArrayList;
import java.util.List;

public final class JourneyPage implements JourneySource {
    public int offset;
    public int limit;
    public List<Journey> journeys;

    public JourneyPage(ArrayList journeys, int offset, int limit) {
        this.offset = offset;
        this.limit = limit;
        this.journeys = journeys;
    }

    /**
     * Returns the offset given to the constructor, independent of how many journeys the list
     * holds.
     */
    @Override
    public final int getJourneyCount() {
        return offset;
    }

    @Override
    public final List<Journey> getJourneys() {
        return journeys;
    }

    /**
     * Returns the limit given to the constructor.
     */
    @Override
    public final int getSelectedPosition() {
        return limit;
    }
}
