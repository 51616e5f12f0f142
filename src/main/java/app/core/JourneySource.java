/*
 * Read-only access to a list of journeys, its size and the selected position.
 */
package app.core;

import de.talnolor.data.Journey;

import java.util.List;

public interface JourneySource {
    int getJourneyCount();

    List<Journey> getJourneys();

    int getSelectedPosition();
}
