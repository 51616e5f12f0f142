package app.core;

import android.content.Context;
import android.content.Intent;

/**
 * Handles the alarms of connection reminders: the reminder is shown as it was scheduled, without
 * reconstructing the connection first.
 */
public final class NotificationActionReceiver implements IntentHandler {

    @Override
    public void handleIntent(Context context, Intent intent) {
        ConnectionNotificationReceiver notification = new ConnectionNotificationReceiver();
        notification.context = context;
        notification.intent = intent;
        notification.showNotification();
    }
}
