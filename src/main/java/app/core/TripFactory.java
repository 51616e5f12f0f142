package app.core;

import de.talnolor.hci.model.HCIResult;

/**
 * Turns a station board answer into the departures or arrivals list of its request.
 */
public final class TripFactory {

    public TripSectionList createTrip(PossibleDestinationsRequest request, HCIResult result) {
        return new StationBoardResult(request, result);
    }
}
