/*
 * Journey title text that shows the destination or the origin, chosen by the inherited
 * showDestination flag.
 */
package app.core;

import android.content.Context;

import de.talnolor.data.Journey;

public final class JourneyEndpointTitle extends NearbyDeparturesJourneyInfo {
    @Override
    public final CharSequence getText() {
        Journey journey = getJourney();
        // With no journey there is no text.
        if (journey == null) return null;
        return showDestination ? journey.getDestination() : journey.getOrigin();
    }

    public JourneyEndpointTitle(Context c) {
        super(c);
    }
}
