/*
 * Tells AppWidgetManager that the nearby-departures result list of the given widgets changed, so
 * their collection views reload data.
 */
package app.core;

import android.appwidget.AppWidgetManager;
import android.content.Context;

import de.talnolor.android.R;

/**
 * Class that updates the nearby departures widget.
 */
public final class WidgetUpdater {

    public static void notifyResultListChanged(Context context, int[] appWidgetIds) {
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
        widgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.widget_nearbydepartures_result_list);
    }
}
