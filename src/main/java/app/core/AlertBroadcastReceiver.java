/*
 * Maps an alert broadcast to a reminder type read from an intent extra, then passes the whole
 * intent to one of three handler classes chosen by that type. A missing or unrecognised type name
 * falls back to DEFAULT.
 */
package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives alert broadcasts and hands them to the receiver for the alert type.
 */
public final class AlertBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String alertTypeName = intent.getStringExtra("de.talnolor.android.notification.extra.ALERT_TYPE");
        PushReminderSettings.ReminderType alertType;

        if (alertTypeName == null) {
            alertType = PushReminderSettings.ReminderType.DEFAULT;
        } else {
            try {
                // valueOf matches only an exact constant name; any other text throws and is caught
                // below.
                alertType = PushReminderSettings.ReminderType.valueOf(alertTypeName);
            } catch (IllegalArgumentException e) {
                alertType = PushReminderSettings.ReminderType.DEFAULT;
            }
        }

        IntentHandler strat;

        /* Note: Rely on enum ordering to always return valid result */
        switch (alertType.ordinal()) {
            // Cases go by declaration position, so reordering ReminderType constants changes which
            // handler runs; any ordinal other than 1 or 2 uses the push handler.
            case 1:
                strat = new ConnectionNotificationReceiver();
                break;
            case 2:
                strat = new NotificationActionReceiver();
                break;
            default:
                strat = new PushNotificationReceiver();
        }

        strat.handleIntent(context, intent);
    }
}
