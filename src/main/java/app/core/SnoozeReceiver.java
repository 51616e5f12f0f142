/*
 * Handles a snooze broadcast by cancelling the notification whose id is in the extras, scheduling
 * the same alert again four minutes later through AlarmManager, and confirming the snooze with a
 * toast.
 */
package app.core;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import de.talnolor.android.R;
import de.talnolor.utils.UiUtils;

/**
 * BroadcastReceiver für Snooze Intents.
 */
public final class SnoozeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context ctx, Intent intent) {
        NotificationManager mgr = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        Bundle data = intent.getExtras();
        mgr.cancel(data.getInt("de.talnolor.android.notification.extra.ID"));

        // Alarm für den Alert erneut anlegen, mit derselben Action und denselben Extras
        Intent alarmIntent = new Intent(ctx, AlertBroadcastReceiver.class);
        // putExtras copies every extra of the incoming intent, so the repeated alert carries the
        // same data, including the notification id.
        alarmIntent.setAction(intent.getAction()).putExtras(intent);

        AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        // PendingIntent matching ignores extras, so with request code 0 a second snooze with the
        // same action reuses this PendingIntent, and its extras replace the earlier ones.
        PendingIntent pi = PendingIntent.getBroadcast(ctx, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        int delayInMinutes = 4;
        // 4 minutes times 60000 ms gives 240000 ms added to the current time.
        long wakeUpTime = new CalendarTime().getMillis() + (delayInMinutes * 60000);
        am.set(AlarmManager.RTC_WAKEUP, wakeUpTime, pi);

        UiUtils.showToast(ctx, ctx.getString(R.string.haf_notification_snooze_for, String.valueOf(delayInMinutes)));
    }
}
