/*
 * Builds the broadcast intent behind a check-out reminder and cancels the alarm that carries it.
 * createReminderIntent fills the extras that AlertBroadcastReceiver reads and sets an action made
 * from the connection's fare key. cancelCheckOutReminder rebuilds that intent from the request
 * code kept in the store, lets AlarmManager drop the matching alarm, then removes the store entry.
 */
package app.core;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import de.talnolor.android.R;

/**
 * Check-out reminders of connection alerts: alarms that reach {@link AlertBroadcastReceiver}; the
 * request code of each is kept under the connection's fare key in the store "mapCheckOutReminders".
 */
public final class CheckOutReminders {

    public static Intent createReminderIntent(Context context, Connection connection, int requestCode, int minutes) {
        Intent intent = new Intent(context, AlertBroadcastReceiver.class);
        intent.putExtra("de.talnolor.android.notification.extra.ALERT_TYPE", PushReminderSettings.ReminderType.ACTIVE_CONNECTION_ALERT.toString());
        intent.putExtra("de.talnolor.android.notification.extra.ID", requestCode);
        intent.putExtra("de.talnolor.android.notification.extra.TITLE", context.getString(R.string.haf_app_name));
        intent.putExtra("de.talnolor.android.notification.extra.TEXT", context.getString(R.string.haf_push_reminder_check_out));
        intent.putExtra("de.talnolor.android.notification.extra.RECONSTRUCTION_KEY", connection.getReconstructionKey());
        intent.putExtra("de.talnolor.android.notification.extra.CONNECTION_CHECKSUM", connection.getFareKey());
        intent.putExtra("de.talnolor.android.notification.extra.CHECK_OUT_MINUTES", minutes);
        // Pending intents match by action, component and request code, not by extras, so this
        // action is what ties a reminder to one fare key.
        intent.setAction("checkout#" + connection.getFareKey());
        return intent;
    }

    public static void cancelCheckOutReminder(Context context, Connection connection) {
        if (connection == null) return;
        Badge store = ServiceLocator.getStore("mapCheckOutReminders");
        // The store keeps the request code as a string; no entry means there is nothing to cancel,
        // and a non-numeric entry makes parseInt below throw.
        String code = store.get(connection.getFareKey());
        if (code == null) return;
        // The minutes are passed as 0 because extras take no part in the match; only an alarm set
        // with request code 0 and the same action is found.
        PendingIntent pending = PendingIntent.getBroadcast(context, 0, createReminderIntent(context, connection, Integer.parseInt(code), 0),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) alarmManager.cancel(pending);
        store.remove(connection.getFareKey());
    }
}
