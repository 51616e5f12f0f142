package app.core;

import de.talnolor.data.TalnolorDataTypes;

import java.util.Vector;

/**
 * An individual transport section of a connection (walk, bike, car, transfer...).
 */
public interface MapLocationItem2 extends JourneyStopItem, JourneyCollection {
    TalnolorDataTypes.IVGisType getGisType();

    String getGisContext();

    boolean isFavorite();

    boolean isSelectable();

    boolean isVisibleOnMap();

    boolean hasJourneys();

    Vector<StopInfo> getJourneys();

    void setJourneys(Vector<StopInfo> journeys);

    LocationResult2 getLocationInfo();

    /** The turn-by-turn directions are there. */
    default boolean isNavigationAvailable() {
        return hasJourneys();
    }

    /** Loading the route failed. */
    default boolean isNavigationFailed() {
        return getRoute() != null && getRoute().failed;
    }
}
