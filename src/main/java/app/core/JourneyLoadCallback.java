/*
 * Receives either a loaded journey or the error from a failed load.
 */
package app.core;

import de.talnolor.data.Journey;

public interface JourneyLoadCallback {
    void onJourneyLoaded(Journey mSelectedJourney);

    void onLoadingError(RequestError mServiceErrorInfo);
}
