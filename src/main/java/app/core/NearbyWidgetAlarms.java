/*
 * Keeps one minute-aligned refresh alarm per nearby-departures widget and stores its start time,
 * next alarm time and sleep flag in a preference file per widget id. scheduleRefresh() re-arms an
 * alarm once its stored time has passed. The first alarm that falls after the start time plus the
 * configured interval is marked as the sleep-mode refresh. Once that point has passed while the
 * widget is sleeping, the widget's alarm and preferences are removed. cancelRefresh() rebuilds the
 * same intent to cancel the alarm and clear the stored times.
 */
package app.core;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import de.talnolor.app.MainConfig;
import de.talnolor.widget.services.NearbyDeparturesWidgetReceiver;
import de.talnolor.widget.utils.RefreshMode;

public final class NearbyWidgetAlarms {
    /**
     * Schedule a alarms for given widget-id's
     * 
     * @param widgetIds array of active widget ids
     */
    public static void scheduleRefresh(Context context, int[] widgetIds) {
        if (widgetIds == null)
            return;

        // The interval is read in minutes and falls back to 5 when the configured value cannot be
        // parsed as a long; it is then converted to milliseconds, so 5 becomes 300000.
        long refreshInterval = 5;
        Config properties = MainConfig.instance;
        try {
            refreshInterval = Long.parseLong(properties.getString("WIDGET_NEARBY_DEPARTURES_REFRESH_INTERAL", null));
        } catch (Exception e) {
        }
        refreshInterval *= 60000;

        for (int id : widgetIds) {
            long now = System.currentTimeMillis();
            now -= now % 60000; // seconds to zero for easier comparison

            SharedPreferences prefs = context.getSharedPreferences("widget.nearbydepartures.prefs." + id, Context.MODE_PRIVATE);
            // A widget with no stored start time begins its window now; the window ends
            // refreshInterval later.
            long alarmStartTime = prefs.getLong("starttime", now);
            long alarmStopTime = alarmStartTime + refreshInterval;
            long alarmTime = prefs.getLong("nexttime", now);
            boolean isSleeping = prefs.getBoolean("issleeping", false);

            // Once the window has ended after the sleep alarm, refreshing stops and the stored
            // times are cleared, so a later call starts a fresh window.
            if (now > alarmStopTime && isSleeping) {
                cancelRefresh(context, new int[]{id});
            } else if (alarmTime <= now) {
                // renew alarm
                long nextAlarmTime = alarmTime + 60000;
                nextAlarmTime -= nextAlarmTime % 60000;
                if (nextAlarmTime <= now)
                    nextAlarmTime = now + 60000;
                nextAlarmTime -= nextAlarmTime % 60000;

                // The first alarm past the window carries SLEEP_MODE; earlier alarms request an
                // offline refresh.
                RefreshMode nextSleepMode = nextAlarmTime > alarmStopTime ? RefreshMode.SLEEP_MODE : RefreshMode.OFFLINE_REFRESH;

                Intent intent = new Intent(context, NearbyDeparturesWidgetReceiver.class);
                intent.setAction("widget.nearbydepartures.refresh");
                intent.putExtra("widget.nearbystations.id", id);
                intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME))); // makes the pending intent unique per widget

                intent.putExtra("widget.nearbydepartures.refreshmode", nextSleepMode != null ? nextSleepMode.toString() : null);

                // FLAG_CANCEL_CURRENT replaces a pending intent for the same widget, and cancel()
                // drops an alarm already set, so each call leaves a single alarm for this widget.
                PendingIntent alarm = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                am.cancel(alarm);
                // RTC alarms do not wake the device; they are delivered when it is next awake.
                am.set(AlarmManager.RTC, nextAlarmTime, alarm);

                // save next alarm-ts
                prefs.edit().putLong("starttime", alarmStartTime).putLong("nexttime", nextAlarmTime).putBoolean("issleeping", nextSleepMode == RefreshMode.SLEEP_MODE).apply();
            }
        }
    }

    public static void cancelRefresh(Context context, int[] widgetIds) {
        if (widgetIds == null)
            return;

        for (int id : widgetIds) {
            // Action, component, extra and data must match the scheduling intent so that the same
            // PendingIntent is found and cancelled.
            Intent intent = new Intent(context, NearbyDeparturesWidgetReceiver.class);
            intent.setAction("widget.nearbydepartures.refresh");
            intent.putExtra("widget.nearbystations.id", id);
            intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME))); // makes the pending intent unique per widget

            PendingIntent alarm = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            am.cancel(alarm);

            // remove ts for this widget-id
            context.getSharedPreferences("widget.nearbydepartures.prefs." + id, Context.MODE_PRIVATE).edit().clear().apply();
        }
    }
}
