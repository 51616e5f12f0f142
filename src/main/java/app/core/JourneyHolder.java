/*
 * Keeps one Journey in a static field that clearJourney resets to null.
 */
package app.core;

import de.talnolor.data.Journey;

public final class JourneyHolder {
    public static Journey journey;

    public static final void clearJourney() {
        JourneyHolder.journey = null;
    }
}
