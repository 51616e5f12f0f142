/*
 * Handles an alert intent for the active connection: it optionally refreshes that connection,
 * decides whether to show the alert notification and reschedules the next alert. handleIntent
 * stores the intent and context in fields and takes the connection from the active-connection
 * history. reconstructConnection refreshes that connection on a new thread when allowed, and
 * applyConnection compares departure times, may persist the refreshed connection and calls
 * showNotification, which builds everything from intent extras. The intent and context fields must
 * be set by handleIntent before any other method runs.
 */
package app.core;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import de.talnolor.android.R;
import de.talnolor.data.history.History;
import de.talnolor.data.history.HistoryItem;
import de.talnolor.main.TalnolorApp;
import de.talnolor.utils.InterappUtils;

public final class ConnectionNotificationReceiver implements IntentHandler {

    public Intent intent;
    public Context context;
    /**
     * Starts as the active history connection and is replaced by the refreshed one when the
     * refreshed one departs later.
     */
    public Connection connection;

    @Override
    public final void handleIntent(Context context, Intent intent) {
        this.intent = intent;
        this.context = context;

        // With no active item, connection stays null and reconstructConnection goes straight to
        // the plain notification path.
        HistoryItem<Connection> active = History.getActiveConnectionRepository().getItem();

        if (active != null) {
            connection = active.getData();
        }

        reconstructConnection();
    }

    public final void showNotification() {
        String notificationText = intent.getExtras().getString("de.talnolor.android.notification.extra.TEXT");

        // Posts on a fixed channel id; the collapsed text comes from the TEXT extra and the
        // expanded text from TEXT_LONG.
        NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(context, "de.talnolor.android.basis.notification.standardchannel");
        // setDefaults(-1) sets every flag bit, which turns on all default sound, vibration and
        // light settings.
        mNotifyBuilder.setSmallIcon(R.drawable.haf_push_info_icon)
                .setDefaults(-1)
                .setContentTitle(intent.getExtras().getString("de.talnolor.android.notification.extra.TITLE"))
                .setContentText(notificationText)
                .setCategory(NotificationCompat.CATEGORY_ALARM)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setOnlyAlertOnce(false)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(intent.getExtras().getString("de.talnolor.android.notification.extra.TEXT_LONG")))
                .setAutoCancel(true);

        String snooze = intent.getExtras().getString("de.talnolor.android.notification.extra.SNOOZE");

        // The snooze action appears only when a non-empty label is given, and that label is also
        // the button text.
        if (snooze != null && snooze.length() > 0) {
            // The snooze broadcast carries all the original extras and the same action, so the
            // receiver gets the full alert data.
            Intent snoozeIntent = new Intent(context, SnoozeReceiver.class)
                    .putExtras(intent)
                    .setAction(intent.getAction());

            // Request code 0 with FLAG_UPDATE_CURRENT means a later alert with an equal intent
            // updates the extras of the existing PendingIntent instead of creating a second one.
            PendingIntent snoozePendingIntent = PendingIntent.getBroadcast(context, 0, snoozeIntent,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

            mNotifyBuilder.addAction(R.drawable.haf_noti_alert, snooze, snoozePendingIntent);
        }

        String reconstructionData = intent.getExtras().getString("de.talnolor.android.notification.extra.RECONSTRUCTION_KEY");

        // Tapping the notification opens the app with a reconstruction URI only when such data is
        // present; otherwise the notification has no content intent.
        if (reconstructionData != null) {
            Uri uri = InterappUtils.createInterAppUriForReconstruction(context, reconstructionData);

            Intent connectionIntent = new Intent(Intent.ACTION_VIEW, uri).setClass(context, TalnolorApp.class);

            PendingIntent notificationPendingIntent = PendingIntent.getActivity(context, 0, connectionIntent,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

            mNotifyBuilder.setContentIntent(notificationPendingIntent);
        }

        // A missing ID extra yields 0, and alerts that share an id replace each other's
        // notification.
        int id = intent.getExtras().getInt("de.talnolor.android.notification.extra.ID");

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(id, mNotifyBuilder.build());
    }

    public final void reconstructConnection() {
        // Reconstruction is on unless the extra says false, and it also needs a known connection.
        if (intent.getBooleanExtra("de.talnolor.android.notification.extra.RECONSTRUCT_CONNECTION", true) && connection != null) {
            // The refresh runs on its own thread, so applyConnection and showNotification then run
            // on that thread as well.
            new Thread(() -> {
                try {
                    Connection newConnection = ConnectionLoader.refreshConnection(context, this.connection);
                    applyConnection(newConnection);
                } catch (Exception e) {
                    // A failed refresh falls back to the same path as no refresh at all.
                    applyConnection(null);
                }
            }).start();
        } else {
            applyConnection(null);
        }
    }

    public final void applyConnection(Connection newconnection) {
        // Section 0 and a departure event are the defaults when the intent names neither.
        int departureSectionIdx = intent.getIntExtra("de.talnolor.android.notification.extra.SECTION_IDX", 0);
        boolean departureDeparture = intent.getBooleanExtra("de.talnolor.android.notification.extra.IS_DEPARTURE", true);
        if (newconnection != null) {

            JourneyStopItem s = connection.getSection(departureSectionIdx);
            JourneyStopItem news = newconnection.getSection(departureSectionIdx);

            CalendarTime oldDepartureTime = StopNotificationAlert.timeFor(connection, s, departureDeparture, true);
            CalendarTime newDepartureTime = StopNotificationAlert.timeFor(newconnection, news, departureDeparture, true);

            boolean restarting;
            // Equal times also lead to the notification. Example: old departure 10:05 and
            // refreshed 10:00 shows the alert; a refreshed 10:10 instead stores the new connection
            // without any notification.
            if (oldDepartureTime.getMillis() >= newDepartureTime.getMillis()) {
                // new connection is departuring earlier. we want to show a notification
                showNotification();
                restarting = true;
            } else {
                // old connection departured earlier we have to update
                new NavigationDataStore(context).onConnectionSelected(newconnection, null);
                // From here on, the alert settings are looked up by the refreshed connection's
                // fare key.
                connection = newconnection;
                restarting = false;
            }
            ConnectionAlertManager manager = ConnectionAlertManager.getInstance(context);
            PushReminderSettings alert = null;
            // The alert store is read while holding the manager's lock; rescheduling happens after
            // the lock is released.
            synchronized (manager) {
                if (connection != null) {
                    alert = manager.alertStore.loadConnection(connection.getFareKey());
                }
            }
            if (alert != null) {
                manager.rescheduleAlert(alert, departureSectionIdx, departureDeparture, restarting);
            }

        } else {
            // we could not reconstruct. Just show normal notification and set next alarm.
            showNotification();
            ConnectionAlertManager manager = ConnectionAlertManager.getInstance(context);
            PushReminderSettings alert = null;
            synchronized (manager) {
                // connection is null here when there was no active item, and then nothing is
                // rescheduled.
                if (connection != null) {
                    alert = manager.alertStore.loadConnection(connection.getFareKey());
                }
            }
            if (alert != null) {
                manager.rescheduleAlert(alert, departureSectionIdx, departureDeparture, true);
            }

        }
    }
}
