/*
 * Carries the settings a location search source needs beyond its base search controller. These are
 * whether all history is used, a channel and a language code, all fixed at construction.
 */
package app.core;

import android.content.Context;

/**
 * A location search source: the typed text is searched after delayMillis.
 */
public abstract class LocationSearchAdapter extends AbstractSearchController {

    public final boolean allHistory;
    public final String channel;
    public final String languageCode;

    public LocationSearchAdapter(Context context, int delayMillis, boolean allHistory, boolean needsPosition, String channel, String languageCode) {
        super(context, delayMillis, 1, needsPosition, false);
        this.allHistory = allHistory;
        this.channel = channel;
        this.languageCode = languageCode;
    }
}
