/*
 * Writes every tracking call to the Android log under the tag "TRACKING" and sends nothing
 * anywhere. Events and screens are logged as their name followed by one tab-indented "name: value"
 * line per parameter.
 */
package de.talnolor.tracking;

import android.util.Log;

import de.talnolor.tracking.data.TrackingEntry;
import de.talnolor.tracking.data.TrackingParam;

class SimpleUsageTracker implements UsageTracker {

    @Override
    public final void endSession() {
        Log.i("TRACKING", "SESSION END");
    }

    @Override
    public final void startSession(TrackingEntry trackingEntry) {
        Log.i("TRACKING", "SESSION START");
    }

    @Override
    public final void updateIdentity() {
        Log.i("TRACKING", "ID UPDATED");
    }

    @Override
    public final void trackEvent(TrackingEntry trackingEntry) {
        StringBuilder sb = new StringBuilder();
        // For an event "Login" with parameter user=x, the logged text is "EVENT: Login" followed
        // by a line "\tuser: x", each ending in a newline.
        sb.append("EVENT: ").append(trackingEntry.getName()).append("\n");
        for (TrackingParam param : trackingEntry.getParams()) {
            sb.append("\t").append(param.getName()).append(": ").append(param.getValue()).append("\n");
        }
        Log.i("TRACKING", sb.toString());
    }

    @Override
    public final void trackScreen(TrackingEntry trackingEntry) {
        StringBuilder sb = new StringBuilder();
        sb.append("SCREEN: ").append(trackingEntry.getName()).append("\n");
        for (TrackingParam param : trackingEntry.getParams()) {
            sb.append("\t").append(param.getName()).append(": ").append(param.getValue()).append("\n");
        }
        Log.i("TRACKING", sb.toString());
    }

}
