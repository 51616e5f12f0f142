/*
 * Widget broadcast receiver that keeps two flags, active and screen, in the prefer preferences and
 * schedules or cancels the widget alarm as the battery and screen state change. Updates, option
 * changes and the custom widget actions are turned into WidgetWorker jobs. getTalnolorWidgetIds
 * combines the widget ids of the three provider classes into one array.
 */
package app.core;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import de.talnolor.widget.services.WidgetWorker;

import java.util.ArrayList;

public class WidgetProvider extends AppWidgetProvider {
    /**
     * Order here sets the order of ids in getTalnolorWidgetIds.
     */
    public final static Class[] WIDGET_PROVIDER_CLASSES = {WidgetProvider.class, OnlineWidgetProvider.class, ProfileAbo.class};

    /**
     * Get all active widget ids from {@link #WIDGET_PROVIDER_CLASSES}
     */
    public static int[] getTalnolorWidgetIds(final Context context) {
        final AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);

        // First pass collects each provider's id array, second sums their lengths to size the
        // result, third copies them in order, e.g. providers with 2, 0 and 1 widgets give an array
        // of 3 with the first provider's ids first.
        final ArrayList<int[]> allWidgetIds = new ArrayList<>();
        for (Class widgetProvider : WIDGET_PROVIDER_CLASSES) {
            allWidgetIds.add(widgetManager.getAppWidgetIds(new ComponentName(context, widgetProvider)));
        }

        int size = 0;
        for (final int[] widgetIds : allWidgetIds) {
            size += widgetIds.length;
        }

        final int[] result = new int[size];
        int index = 0;

        for (final int[] widgetIds : allWidgetIds) {
            for (final int widgetId : widgetIds) {
                result[index++] = widgetId;
            }
        }

        return result;
    }

    @Override
    public final void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        // Only the changed widget is refreshed, passing true.
        WidgetWorker.WidgetScheduler.enqueueWork(context, appWidgetId, true);
    }

    @Override
    public final void onDisabled(final Context context) {
        // Runs when the last instance of this provider is removed: the widget is marked inactive
        // and the alarm cancelled.
        SharedPreferences sp = context.getSharedPreferences("prefer", Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.putBoolean("active", false);
        spe.apply();
        WidgetAlarmScheduler.cancelWidgetAlarm(context);
    }

    @Override
    public final void onEnabled(final Context context) {
        // Marks the widget active and the screen on, scheduling updates after each flag is
        // written.
        SharedPreferences sp = context.getSharedPreferences("prefer", Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.putBoolean("active", true);
        spe.apply();
        WidgetAlarmScheduler.scheduleWidgetUpdates(context);
        sp = context.getSharedPreferences("prefer", Context.MODE_PRIVATE);
        spe = sp.edit();
        spe.putBoolean("screen", true);
        spe.apply();
        WidgetAlarmScheduler.scheduleWidgetUpdates(context);
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        // super dispatches the standard widget broadcasts to onUpdate, onDeleted and the other
        // callbacks before the checks below.
        super.onReceive(context, intent);

        intent.getAction();

        // Battery low clears active and cancels the alarm; battery okay sets it again and
        // reschedules.
        if (intent.getAction() != null && intent.getAction().equals(Intent.ACTION_BATTERY_LOW)) {
            SharedPreferences sp = context.getSharedPreferences("prefer", Context.MODE_PRIVATE);
            SharedPreferences.Editor spe = sp.edit();
            spe.putBoolean("active", false);
            spe.apply();
            WidgetAlarmScheduler.cancelWidgetAlarm(context);
        } else if (intent.getAction() != null && intent.getAction().equals(Intent.ACTION_BATTERY_OKAY)) {
            SharedPreferences sp = context.getSharedPreferences("prefer", Context.MODE_PRIVATE);
            SharedPreferences.Editor spe = sp.edit();
            spe.putBoolean("active", true);
            spe.apply();
            WidgetAlarmScheduler.scheduleWidgetUpdates(context);
        } else if (intent.getAction() != null && intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            // Screen off clears the screen flag and cancels the alarm; screen on sets it and
            // reschedules.
            SharedPreferences sp = context.getSharedPreferences("prefer", Context.MODE_PRIVATE);
            SharedPreferences.Editor spe = sp.edit();
            spe.putBoolean("screen", false);
            spe.apply();
            WidgetAlarmScheduler.cancelWidgetAlarm(context);
        } else if (intent.getAction() != null && intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
            SharedPreferences sp = context.getSharedPreferences("prefer", Context.MODE_PRIVATE);
            SharedPreferences.Editor spe = sp.edit();
            spe.putBoolean("screen", true);
            spe.apply();
            WidgetAlarmScheduler.scheduleWidgetUpdates(context);
        } else if (intent.getAction() != null && intent.getAction().equals("widget.extra")) {
            // Queues one job without a widget id, passing false.
            WidgetWorker.WidgetScheduler.enqueueWork(context, null, false);
        } else if (intent.getAction() != null && intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_DELETED)) {
            // A missing id extra gives -1, which is still passed on.
            final int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
            WidgetUpdater2.updateWidget(appWidgetId, context);
        } else if (intent.getAction() != null && intent.getAction().equals("widget.online")) {
            final int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);

            // Without a widget id the online request is ignored; otherwise the lastonline value is
            // reset to 0 before the job is queued.
            if (appWidgetId != -1) {
                SharedPreferences sp = context.getSharedPreferences("prefer", Context.MODE_PRIVATE);
                SharedPreferences.Editor spe = sp.edit();
                spe.putLong("lastonline", 0);
                spe.apply();

                WidgetWorker.WidgetScheduler.enqueueWork(context, appWidgetId, true);
            }
        } else {
            // Every action not matched above ends here, including standard widget broadcasts that
            // super has already handled.
            Log.w("WIDGET LOG", StringBuilderFactory.createBuilder("no intent handling possible: ").append(intent.getAction()).toString());
        }
    }

    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // The given id array is ignored; one job without a widget id is queued instead.
        WidgetWorker.WidgetScheduler.enqueueWork(context, null, false);
    }
}
