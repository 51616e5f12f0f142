/*
 * Declares a handler that acts on selected journeys with a marker tag, reports whether it is
 * active or can go back, and can be reset.
 */
package app.core;

public interface ActionHandler {

    boolean handle(JourneyStopItem selectedJourneys, MarkerTag markerTag);

    boolean isActive();

    boolean canGoBack();

    void reset();
}
