package app.core;

import android.content.Context;
import android.content.Intent;

/**
 * Handles one kind of alert intent received by AlertBroadcastReceiver.
 */
public interface IntentHandler {
    void handleIntent(Context context, Intent intent);
}
