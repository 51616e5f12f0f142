package de.talnolor.tracking;

import android.os.Parcelable;

import java.util.HashMap;

/**
 * A tracker handed in by the host app (intent extra "de.talnolor.tracking.tracker").
 */
public interface ExternalTracker extends Parcelable {
    void trackEvent(String name, HashMap<String, String> params);

    void trackScreen(String name, HashMap<String, String> params);
}
