package de.talnolor.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.os.Build;

public final class AndroidCompat {
    private AndroidCompat() {
    }

    /**
     * Sets an exact alarm that also fires in idle mode; where the app may not schedule exact alarms,
     * an inexact one is set instead.
     */
    public static void trySetExactAndAllowWhileIdle(AlarmManager alarmManager, int type, long triggerAtMillis, PendingIntent operation) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !alarmManager.canScheduleExactAlarms()) {
            alarmManager.setAndAllowWhileIdle(type, triggerAtMillis, operation);
        } else {
            alarmManager.setExactAndAllowWhileIdle(type, triggerAtMillis, operation);
        }
    }
}
