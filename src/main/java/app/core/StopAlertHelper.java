/*
 * Cancels the stop alarms that belong to a connection and builds the broadcast intent those alarms
 * carry. Alerts live in the "stopalerts" store as serialized alert keys mapped to numeric alarm
 * ids. Cancelling rebuilds the same intent for an alert, asks AlarmManager to drop the matching
 * PendingIntent, and removes the store entry; the AlarmManager is fetched lazily and cached in a
 * static field.
 */
package app.core;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import de.talnolor.android.R;

import java.util.HashSet;

public final class StopAlertHelper {

    public static AlarmManager alarmManager;

    public static void cancelStopAlerts(Context context, Connection connection) {
        // A null connection cancels nothing.
        if (connection == null) return;

        for (String key : ServiceLocator.getStore("stopalerts").getKeys()) {
            StopNotificationAlert alert = new StopNotificationAlert(key);

            // Only alerts whose fare key equals the connection's are cancelled; all others stay
            // scheduled.
            if (connection.getFareKey().equals(alert.fareKey)) {
                Badge alerts = ServiceLocator.getStore("stopalerts");
                // The parsed alert's serialized form must itself be a stored key, because it is
                // the key used to read the alarm id below.
                if (!alerts.getKeys().contains(alert.serialize())) continue;

                Badge storedAlerts = ServiceLocator.getStore("stopalerts");
                String alertId = alert.serialize();
                // Integer.valueOf throws NumberFormatException if the stored id is not a decimal
                // integer.
                int alarmId = Integer.valueOf(storedAlerts.get(alertId));
                storedAlerts.remove(alertId);
                if (alarmManager == null) {
                    alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                }
                // PendingIntents match by request code and intent identity, not extras; with
                // request code 0 for every alert, the action set from the serialized alert is what
                // singles out this alert's alarm.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, createAlertIntent(context, alert, alarmId), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                alarmManager.cancel(pendingIntent);
            }
        }

    }

    public static Intent createAlertIntent(Context context, StopNotificationAlert alertData, int alarmId) {
        // Using the serialized alert as the action gives each alert its own intent, so their
        // PendingIntents stay separate.
        String action = alertData.serialize();
        Intent alertIntent = new Intent(context, AlertBroadcastReceiver.class);
        alertIntent.putExtra("de.talnolor.android.notification.extra.ALERT_TYPE", alertData.reminderType.toString());
        alertIntent.putExtra("de.talnolor.android.notification.extra.IS_FOR_STOP", true);
        alertIntent.putExtra("de.talnolor.android.notification.extra.ID", alarmId);
        alertIntent.putExtra("de.talnolor.android.notification.extra.TITLE", context.getResources().getString(R.string.haf_app_name));
        alertIntent.putExtra("de.talnolor.android.notification.extra.TEXT", alertData.name);
        alertIntent.putExtra("de.talnolor.android.notification.extra.TEXT_LONG", alertData.detailedName);
        if (alertData.alarm) {
            alertIntent.putExtra("de.talnolor.android.notification.extra.SNOOZE", context.getResources().getString(R.string.haf_notification_snooze));
        }
        alertIntent.putExtra("de.talnolor.android.notification.extra.SECTION_IDX", alertData.sectionIndex);
        alertIntent.putExtra("de.talnolor.android.notification.extra.IS_DEPARTURE", alertData.departure);

        alertIntent.putExtra("de.talnolor.android.notification.extra.RECONSTRUCT_CONNECTION", alertData.realtime);

        alertIntent.putExtra("de.talnolor.android.notification.extra.RECONSTRUCTION_KEY", alertData.reconstructionKey);
        alertIntent.putExtra("de.talnolor.android.notification.extra.CONNECTION_CHECKSUM", alertData.fareKey);
        alertIntent.setAction(action);
        return alertIntent;
    }

}
