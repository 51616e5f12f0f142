package app.core;

/**
 * Listener that receives the resulting JourneyLeg.
 */
public interface ResultListener3 {

    void onResult(final JourneyLeg leg);
}
