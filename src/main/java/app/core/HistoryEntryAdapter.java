/*
 * Adds no behavior of its own; it only passes the context and fragment on to RouteLabelRenderer.
 */
package app.core;

import android.content.Context;

public final class HistoryEntryAdapter extends RouteLabelRenderer {


    public HistoryEntryAdapter(Context context, JourneyStopItem fragment) {
        super(context, fragment);
    }

}
