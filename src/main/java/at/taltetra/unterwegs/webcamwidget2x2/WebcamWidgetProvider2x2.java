/*
 * Schedules updates for 2x2 widgets. For each id it records whether the last update is at least
 * twenty minutes old, then starts the shared update service with that id, as a foreground service
 * on Android 8.0 and later.
 */
package at.taltetra.unterwegs.webcamwidget2x2;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import at.taltetra.unterwegs.PrefsManager;
import at.taltetra.unterwegs.webcamwidget.WebcamWidgetProvider;

import java.util.Date;

public class WebcamWidgetProvider2x2 extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		PrefsManager prefs = new PrefsManager(context);
		for (int appWidgetId : appWidgetIds) {
			// 1000 * 60 * 20 is 1,200,000 ms; with a last update at 0, a call at 1,200,000 sets
			// the flag and one at 1,199,999 clears it to an empty string.
			Long updateDeadlineTime = prefs.getUpdateTime(appWidgetId) + 1000 * 60 * 20;
			Long nowTime = new Date().getTime();
			if (updateDeadlineTime <= nowTime) {
				prefs.setUpdateFlag("OnUpdateFlag",appWidgetId);
			}else{
				prefs.setUpdateFlag("",appWidgetId);
			}

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				context.startForegroundService(
					new Intent(context, WebcamWidgetProvider.UpdateService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
						appWidgetId));
			} else {
				context.startService(
					new Intent(context, WebcamWidgetProvider.UpdateService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
						appWidgetId));
			}
		}
	}
}
