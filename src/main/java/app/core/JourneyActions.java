package app.core;

import de.talnolor.data.Journey;

/** Helper for journey navigation actions. */
public final class JourneyActions {

    /**
     * Opens the details of the given journey.
     */
    public static void showJourneyDetails(JourneyDetailsNavigator navigator, Journey journey) {
        // Always passes null as the second argument to the navigator.
        navigator.openJourneyDetails(journey, null);
    }
}
