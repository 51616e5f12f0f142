/*
 * Helpers for app widgets and their update service. They convert a widget's reported size from dp
 * to pixels for the current orientation, decide whether an update needs a foreground service, and
 * start one with a widget update notification.
 */
package de.talnolor.utils;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import app.core.NotificationHelper;

public class WidgetUtils {

    public static int getAppWidgetHeightInPixel(Context context, int appWidgetId) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        int orientation = context.getResources().getConfiguration().orientation;
        // Widget options give a size range. Portrait uses the maximum height and landscape the
        // minimum, matching the width choice in getAppWidgetWidthInPixel; a missing option reads
        // as 0.
        String maxHeightTag = (orientation == Configuration.ORIENTATION_PORTRAIT)
                ? AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT : AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT;
        Bundle options = appWidgetManager.getAppWidgetOptions(appWidgetId);
        int currentHeight = options.getInt(maxHeightTag);

        return AppUtils.dpToPx(context, currentHeight);
    }

    public static int getAppWidgetWidthInPixel(Context context, int appWidgetId) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        int orientation = context.getResources().getConfiguration().orientation;
        // Portrait uses the minimum width and landscape the maximum, the opposite pairing to the
        // height.
        String minHeightTag = (orientation == Configuration.ORIENTATION_PORTRAIT)
                ? AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH : AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH;
        Bundle options = appWidgetManager.getAppWidgetOptions(appWidgetId);
        int currentHeight = options.getInt(minHeightTag);

        return AppUtils.dpToPx(context, currentHeight);
    }

    public static boolean isForegroundServiceNecessary(Context context, boolean isRemoteDeletion, boolean forceUpdate) {
        if(forceUpdate) {
            // always force the service if an update has been requested
            return true;
        }else {
            // Without forceUpdate, the service is needed only for a remote deletion while data
            // saver is on.
            return isRemoteDeletion && AppUtils.isDataSaverEnabled(context);
        }
    }

    public static void startForeground(Service service) {
        // Each call takes a new request id from NotificationHelper as the notification id.
        service.startForeground(NotificationHelper.nextRequestId(),
                NotificationHelper.createWidgetUpdateNotification(service));
    }

}
