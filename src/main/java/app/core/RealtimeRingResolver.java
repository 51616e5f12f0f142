package app.core;

import android.content.Context;

import de.talnolor.data.MatchingJourney;
import de.talnolor.data.Stop;
import de.talnolor.utils.RealtimeFormatter;

/**
 * Colour of the realtime ring of a live map vehicle marker (LIVEMAP_MARKER_REALTIME_RING): the
 * live map delay colour at the journey's next stop.
 */
public final class RealtimeRingResolver {
    public static final RealtimeRingResolver instance = new RealtimeRingResolver();

    public int resolve(MatchingJourney journey, Context context) {
        Stop next = journey.getNextStop();
        if (next == null) {
            return 0;
        }
        int delay = next.getRtArrivalTime() < 0 ? Integer.MIN_VALUE
                : ListIndexFinder.minutesBetween(next.getRtArrivalTime(), next.getArrivalTime());
        return new RealtimeFormatter(context).getDelayColor(next.getArrivalDelayColor(), delay, RealtimeFormatter.DELAY_COLOR_LIVEMAP);
    }
}
