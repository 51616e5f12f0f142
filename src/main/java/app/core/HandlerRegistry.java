package app.core;

import de.talnolor.data.JourneyPropertyList;
import de.talnolor.data.Stop;

/**
 * The shared placeholder objects that list placeholders (shown while results load) hand out.
 */
public final class HandlerRegistry {
    public static final JourneyPropertyList<ListEntry> emptyAttributes = new RestPropertyList<>();
    public static final Stop qaHandler = new EmptyStop();
    public static final Stop township = new EmptyStop();
    public static final JourneyStopItem via = new PlaceholderJourney();
    public static final JourneyStopItem secondSection = new EmptyJourneyStub();
    public static final Connection haHandler = new PlaceholderConnection();
}
