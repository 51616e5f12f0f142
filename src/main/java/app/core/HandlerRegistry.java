package app.core;

import de.talnolor.data.JourneyPropertyList;
import de.talnolor.data.Stop;

/**
 * The shared placeholder objects that list placeholders (shown while results load) hand out.
 */
public final class HandlerRegistry {
    public static final JourneyPropertyList<ListEntry> emptyAttributes = new RestPropertyList<>();
    public static final Stop firstStop = new EmptyStop();
    public static final Stop connectionStop = new EmptyStop();
    public static final JourneyStopItem firstSection = new PlaceholderJourney();
    public static final JourneyStopItem secondSection = new EmptyJourneyStub();
    public static final Connection placeholderConnection = new PlaceholderConnection();
}
