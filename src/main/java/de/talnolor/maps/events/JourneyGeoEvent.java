package de.talnolor.maps.events;

import de.talnolor.data.MatchingJourney;

/**
 * A click on the marker of a moving journey; the point is the journey's current position.
 */
public class JourneyGeoEvent extends GeoEvent {
    public final MatchingJourney journey;

    public JourneyGeoEvent(MatchingJourney journey) {
        super(journey.getCurrentPos(System.currentTimeMillis(), null, true));
        this.journey = journey;
    }

    public MatchingJourney getJourney() {
        return journey;
    }
}
