/*
 * Runs AlertBroadcastReceiver under Robolectric and reads the shadow notification and alarm
 * managers to check what it posts and schedules. The reminder test follows one alert through
 * showing, snoozing and the renewed alarm. The second test checks that an unknown type still
 * produces a notification.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.core.app.NotificationCompat;
import androidx.test.core.app.ApplicationProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * Alarms of connection alerts reach AlertBroadcastReceiver, which shows them as notifications by
 * their type; snoozing cancels the notification and sets the alarm again.
 */
@RunWith(RobolectricTestRunner.class)
public class AlertNotificationTest {

    private Context context;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        context = ApplicationProvider.getApplicationContext();
        // The shadow records posted notifications by id, so the tests can read them back or see
        // them cancelled.
        notifications = Shadows.shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private Intent alarm(String type, int id) {
        // Each id gets its own action, so intents for different ids are not equal under
        // Intent.filterEquals. The receiver reads the type, id, title, text and snooze label from
        // these extras.
        return new Intent(context, AlertBroadcastReceiver.class)
                .setAction("alert" + id)
                .putExtra("de.talnolor.android.notification.extra.ALERT_TYPE", type)
                .putExtra("de.talnolor.android.notification.extra.RECONSTRUCT_CONNECTION", false)
                .putExtra("de.talnolor.android.notification.extra.ID", id)
                .putExtra("de.talnolor.android.notification.extra.TITLE", "Reminder")
                .putExtra("de.talnolor.android.notification.extra.TEXT", "Get off at Hauptplatz")
                .putExtra("de.talnolor.android.notification.extra.SNOOZE", "Snooze");
    }

    @Test
    public void reminderAlarmIsShownAndSnoozed() throws Exception {
        // The receiver is called directly, and the notification is expected under the id from the
        // ID extra.
        new AlertBroadcastReceiver().onReceive(context, alarm("CONNECTION_REMINDER", 7));
        Notification shown = notifications.getNotification(7);
        assertEquals("Get off at Hauptplatz", String.valueOf(shown.extras.getCharSequence(NotificationCompat.EXTRA_TEXT)));

        // The notification's snooze action reaches SnoozeReceiver.
        shown.actions[0].actionIntent.send();
        // Sending the PendingIntent only queues the broadcast; idling the main looper delivers it.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertNull(notifications.getNotification(7));
        ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        // After snoozing, exactly one alarm must be scheduled, and it is the one sent below.
        assertEquals(1, alarms.getScheduledAlarms().size());

        // When the alarm goes off, the alert is shown again.
        alarms.getScheduledAlarms().get(0).operation.send();
        // Delivers the broadcast from the alarm, which must post the same text under id 7 again.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Get off at Hauptplatz", String.valueOf(notifications.getNotification(7).extras.getCharSequence(NotificationCompat.EXTRA_TEXT)));
    }

    @Test
    public void unknownAlertTypeIsShownAsPlainAlert() {
        // NO_SUCH_TYPE matches no alert type, yet a notification with the TITLE extra is still
        // expected.
        new AlertBroadcastReceiver().onReceive(context, alarm("NO_SUCH_TYPE", 3));
        assertEquals("Reminder", String.valueOf(notifications.getNotification(3).extras.getCharSequence(NotificationCompat.EXTRA_TITLE)));
    }
}
