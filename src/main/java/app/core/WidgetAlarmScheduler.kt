/*
 * Schedules or cancels the periodic widget refresh alarm, a broadcast to WidgetProvider with the
 * "widget.extra" action. Scheduling needs at least one widget with stored request data and both
 * the "active" and "screen" preferences on. The alarm is set for the stored "nextsearch" time, or
 * else five minutes ahead rounded to the minute. The same request code and intent are used for
 * setting and cancelling, so a cancel removes the alarm set here.
 */
package app.core

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import kotlin.jvm.JvmStatic

object WidgetAlarmScheduler {

    // Truncates to the full minute and moves on by one minute if that lies in the past
    fun roundToMinute(time: Long): Long {
        // Integer division drops seconds: 125500 ms becomes 120000.
        val rounded = time / 60000 * 60000
        return if (rounded < System.currentTimeMillis()) rounded + 60000 else rounded
    }

    @JvmStatic
    fun scheduleWidgetUpdates(context: Context) {
        val sharedPreferences = context.getSharedPreferences("prefer", Context.MODE_PRIVATE)
        val allWidgetIds = WidgetProvider.getTalnolorWidgetIds(context)
        // True only when some widget id maps to stored data that deserializes into request params.
        val hasWidgetData =
            allWidgetIds.isNotEmpty() && ServiceLocator.getStore("widgetdata")
                .let { trackerService ->
                    allWidgetIds.any { id ->
                        RequestParams2.deserialize(
                            trackerService.get(
                                id.toString()
                            )
                        ) != null
                    }
                }
        val alarmManager = context.getSystemService("alarm") as AlarmManager
        // Both preferences default to true when absent.
        if (hasWidgetData && sharedPreferences.getBoolean(
                "active",
                true
            ) && sharedPreferences.getBoolean("screen", true)
        ) {
            // Clearing first leaves at most one pending alarm of this kind.
            cancelWidgetAlarm(context)
            // Now 10:00:30 plus five minutes is 10:05:30, truncated to 10:05:00, which is still
            // ahead and kept.
            val roundToMinute = roundToMinute(System.currentTimeMillis() + 300000)
            val sharedPreferences2 = context.getSharedPreferences("prefer", Context.MODE_PRIVATE)
            // Wall-clock time, without waking the device.
            alarmManager.set(
                AlarmManager.RTC,
                sharedPreferences2.getLong("nextsearch", roundToMinute),
                PendingIntent.getBroadcast(context,
                    0,
                    Intent(context, WidgetProvider::class.java).apply {
                        action = "widget.extra"
                    },
                    PendingIntent.FLAG_IMMUTABLE
                )
            )
        }
        // "screen" being off alone does not cancel; an existing alarm stays until "active" turns
        // off or widget data disappears.
        if (!sharedPreferences.getBoolean("active", true) || !hasWidgetData) cancelWidgetAlarm(
            context
        )
    }


    @JvmStatic
    fun cancelWidgetAlarm(context: Context) {
        // If the alarm service cannot be obtained, nothing is cancelled.
        val alarmManager = context.getSystemService("alarm") as? AlarmManager
        if (alarmManager != null) {
            // Matches the scheduled alarm by component, action and request code 0.
            alarmManager.cancel(
                PendingIntent.getBroadcast(context,
                    0,
                    Intent(context,
                        WidgetProvider::class.java).apply {
                        action = "widget.extra"
                    },
                    PendingIntent.FLAG_IMMUTABLE
                )
            )
        }
    }
}
