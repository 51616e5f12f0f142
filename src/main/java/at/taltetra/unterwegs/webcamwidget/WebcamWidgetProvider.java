/*
 * Keeps the webcam home-screen widgets up to date and wires their buttons. onUpdate checks, for
 * each widget id, whether the stored update time lies at least twenty minutes in the past, stores
 * a flag for that widget in PrefsManager and starts UpdateService with the id. UpdateService reads
 * that flag and the widget type back from preferences. Depending on them it fetches the favourite
 * list's webcams and downloads a picture, downloads the picture for the saved cam directly, or
 * pushes an "outdated" or "data missing" view. The static builders create broadcast PendingIntents
 * to WebcamWidgetIntentReceiver that carry the widget id, an action and a "favlist#type" extra,
 * and buildUpdate attaches them to the layout's buttons.
 */
package at.taltetra.unterwegs.webcamwidget;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import app.core.NotificationHelper;
import at.taltetra.unterwegs.PrefsManager;
import at.taltetra.unterwegs.R;
import at.taltetra.unterwegs.webcamwidget.utils.DownloadBitmap;
import at.taltetra.unterwegs.webcamwidget.utils.Webcam;
import at.taltetra.unterwegs.webcamwidget2x2.WebcamWidgetConfigurationActivity2x2;

import java.util.Date;
import java.util.Locale;

public class WebcamWidgetProvider extends AppWidgetProvider {

    /**
     * For each id, the flag written here decides which branch UpdateService.onStart takes.
     * Example: stored time 0 ms, now 1,500,000 ms gives 0 + 1,200,000 <= 1,500,000, so
     * "OnUpdateFlag" is stored; at now 1,000,000 ms an empty flag is stored.
     */
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        PrefsManager prefs = new PrefsManager(context);
        Long prefsTime;
        Long currentTime;

        // 20 × 60 × 1000 milliseconds.
        long millisInFuture = 1200000L; // 20min

        // Loop for all your widgets instances.
        for (int appWidgetId : appWidgetIds) {

            // Both values are boxed Longs; the <= below unboxes them, so it compares the numbers
            // rather than the references.
            prefsTime = prefs.getUpdateTime(appWidgetId) + millisInFuture;
            currentTime = new java.util.Date().getTime();

            if (prefsTime <= currentTime) {
                prefs.setUpdateFlag("OnUpdateFlag", appWidgetId);
            } else {
                // An empty flag matches none of the named flags in onStart and so leads to the
                // generic update there.
                prefs.setUpdateFlag("", appWidgetId);
            }

            // From Android O, startForegroundService obliges the started service to call
            // startForeground soon; UpdateService.onCreate does this.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(
                        new Intent(context, UpdateService.class)
                                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId));
            } else {
                context.startService(
                        new Intent(context, UpdateService.class)
                                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId));
            }
        }
    }

    /**
     * Helper methods for the  set functions. We build PendingIntent objects to launch the buttons
     * Which will be wired to the remoteView. Recall that PendingIntent objects are just references
     * to some intent for later use.
     *
     * @return PendingIntent
     */

    public static PendingIntent buildRefreshButtonPendingIntent(Context context, int appWidgetId) {
        // A new PrefsManager is built on each call; every builder below reads the widget's
        // settings fresh at the moment its intent is built.
        PrefsManager prefs = new PrefsManager(context);
        Intent reloadIntent = new Intent(context, WebcamWidgetIntentReceiver.class);
        reloadIntent.setAction("at.taltetra.unterwegs.intent.action.REFRESH_WIDGET");
        reloadIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Joins the favourite list name and widget type with "#", e.g. "Alps" and "4x2Widget" give
        // "Alps#4x2Widget"; a null part becomes the text "null" through string concatenation.
        String extraInfo = prefs.getSelectedFavListName(appWidgetId) + "#" + prefs.getWidgetType(appWidgetId);
        reloadIntent.putExtra("at.taltetra.unterwegs.WIDGEXTRA", extraInfo);

        // Using the widget id as request code keeps one widget's refresh intent separate from
        // another's, since intents differing only in extras would otherwise share one
        // PendingIntent.
        return PendingIntent.getBroadcast(context, appWidgetId, reloadIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Same extras and request code as the refresh intent; only the action differs, which keeps the
     * two PendingIntents apart for the same widget.
     */
    public static PendingIntent buildSettingsButtonPendingIntent(Context context, int appWidgetId) {
        PrefsManager prefs = new PrefsManager(context);
        Intent settingsIntent = new Intent(context, WebcamWidgetIntentReceiver.class);

        settingsIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        String extraInfo = prefs.getSelectedFavListName(appWidgetId) + "#" + prefs.getWidgetType(appWidgetId);
        settingsIntent.putExtra("at.taltetra.unterwegs.WIDGEXTRA", extraInfo);
        settingsIntent.setAction("at.taltetra.unterwegs.intent.action.SETTINGS_BUTTON_TAPPED");

        return PendingIntent.getBroadcast(context, appWidgetId, settingsIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Same shape as the other builders, with the action for the app-start button that buildUpdate
     * attaches only on the 4x2 layout.
     */
    public static PendingIntent buildAppStartPendingIntent(Context context, int appWidgetId) {
        PrefsManager prefs = new PrefsManager(context);
        Intent startApp = new Intent(context, WebcamWidgetIntentReceiver.class);

        startApp.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        String extraInfo = prefs.getSelectedFavListName(appWidgetId) + "#" + prefs.getWidgetType(appWidgetId);
        startApp.putExtra("at.taltetra.unterwegs.WIDGEXTRA", extraInfo);
        startApp.setAction("at.taltetra.unterwegs.intent.action.POLLI_CLICKED");

        // With FLAG_UPDATE_CURRENT, an existing PendingIntent with the same action, component and
        // request code takes the current extras.
        return PendingIntent.getBroadcast(context, appWidgetId, startApp, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Starts UpdateService for one widget with startService; the service then branches on whatever
     * flag is stored for that id.
     */
    public static void startMyService(Context context, int appWidgetId) {
        Intent startServiceIntent = new Intent(context, UpdateService.class);
        startServiceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        context.startService(startServiceIntent);
    }

    /**
     * Launches the app's main activity by explicit package and class name.
     */
    public static void startApp(Context context) {
        Intent i = new Intent(Intent.ACTION_MAIN, null);
        i.addCategory(Intent.CATEGORY_LAUNCHER);
        ComponentName cn = new ComponentName("at.taltetra.unterwegs", "at.taltetra.unterwegs.UnterwegsActivity");
        i.setComponent(cn);
        // NEW_TASK is needed because the caller's context is not necessarily an Activity.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    /**
     * Opens the configuration screen that matches the widget's stored type.
     */
    public static void startSettings(Context context, int appWidgetId) {
        Intent intent;
        PrefsManager prefs = new PrefsManager(context);
        String widgetType = prefs.getWidgetType(appWidgetId);

        // Only the exact type "2x2Widget" opens the 2x2 configuration activity; any other value
        // opens the standard one.
        if (widgetType.equals("2x2Widget")) {
            intent = new Intent(context, WebcamWidgetConfigurationActivity2x2.class);
        } else {
            intent = new Intent(context, WebcamWidgetConfigurationActivity.class);
        }

        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The configure action together with the widget id extra lets the configuration activity
        // edit this existing widget.
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
        context.startActivity(intent);
    }

    /**
     * Broadcast for the next-camera button, keyed by widget id like the other builders.
     */
    public static PendingIntent buildNextButtonPendingIntent(Context context, int appWidgetId) {
        PrefsManager prefs = new PrefsManager(context);
        Intent i = new Intent(context, WebcamWidgetIntentReceiver.class);

        i.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        String extraInfo = prefs.getSelectedFavListName(appWidgetId) + "#" + prefs.getWidgetType(appWidgetId);
        i.putExtra("at.taltetra.unterwegs.WIDGEXTRA", extraInfo);
        i.setAction("at.taltetra.unterwegs.intent.action.NEXT_CAM");

        return PendingIntent.getBroadcast(context, appWidgetId, i, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Broadcast for the previous-camera button; only the action differs from the next-camera
     * intent.
     */
    public static PendingIntent buildPreviousButtonPendingIntent(Context context, int appWidgetId) {
        PrefsManager prefs = new PrefsManager(context);
        Intent i = new Intent(context, WebcamWidgetIntentReceiver.class);

        i.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        String extraInfo = prefs.getSelectedFavListName(appWidgetId) + "#" + prefs.getWidgetType(appWidgetId);
        i.putExtra("at.taltetra.unterwegs.WIDGEXTRA", extraInfo);
        i.setAction("at.taltetra.unterwegs.intent.action.PREVIOUS_CAM");

        return PendingIntent.getBroadcast(context, appWidgetId, i, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Broadcast for a tap on the webcam picture itself, attached to my_webcam_img in buildUpdate.
     */
    public static PendingIntent buildWebcamPendingIntent(Context context, int appWidgetId) {
        PrefsManager prefs = new PrefsManager(context);
        Intent i = new Intent(context, WebcamWidgetIntentReceiver.class);

        i.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        String extraInfo = prefs.getSelectedFavListName(appWidgetId) + "#" + prefs.getWidgetType(appWidgetId);
        i.putExtra("at.taltetra.unterwegs.WIDGEXTRA", extraInfo);
        i.setAction("at.taltetra.unterwegs.intent.action.WEBCAM_BUTTON_TAPPED");

        return PendingIntent.getBroadcast(context, appWidgetId, i, PendingIntent.FLAG_UPDATE_CURRENT);
    }


    /**
     * Handles one widget update per start; each start names its widget through the
     * EXTRA_APPWIDGET_ID extra.
     */
    public static class UpdateService extends Service {

        @Override
        public void onCreate() {
            super.onCreate();
            // Must be called after Context.startForegroundService(Intent). From Android O the
            // notification needs a channel, which the widget update notification brings.
            startForeground(1, Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? NotificationHelper.createWidgetUpdateNotification(this) : new Notification());
        }

        @Override
        public IBinder onBind(Intent intent) {
            // Started only, never bound, so no binder is returned.
            return null;
        }

        /**
         * Reached through Service's default onStartCommand, which forwards each start here.
         */
        public void onStart(Intent intent, int startId) {

            // If the intent is null the id stays invalid; every branch below then skips pushing or
            // downloading anything for a widget.
            int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
            PrefsManager prefs = new PrefsManager(UpdateService.this);

            if (intent != null) {
                appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            }

            String widgetType = prefs.getWidgetType(appWidgetId);
            // Small layout by default; only the type "4x2Widget" switches to the large layout, so
            // an unknown type also gets the 2x2 one.
            int layout = R.layout.widgetlayout2x2;

            if (widgetType.equals("4x2Widget")) {
                layout = R.layout.widgetlayout;
            }

            // Dispatches on the flag stored for this widget: RequestTaskFlag, DownloadBitmapFlag,
            // OnUpdateFlag, DataMissingFlag, or anything else, including the empty flag from
            // onUpdate, as a generic update.
            String updateFlag = prefs.getUpdateFlag(appWidgetId);

            if (updateFlag.equals("RequestTaskFlag")) {
                if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                    // Fetches the favourite list's webcams and starts the picture download,
                    // without pushing a view from here.
                    buildUpdateWithRequestTask(UpdateService.this, appWidgetId, layout);
                }

            } else if (updateFlag.equals("DownloadBitmapFlag")) {
                // Currently we have the last camID saved and we can directly try to download the Bitmap
                String camID = prefs.getSelectedCamID(appWidgetId);

                if (camID == null || camID.equals("")) {
                    Log.e("WebcamWidgetProvider.UpdateService.onStart", "camID is not set");
                } else {
                    // The picture URL is the webcam_pic_url resource with the cam id appended.
                    String urlString = getString(R.string.webcam_pic_url) + camID;

                    RemoteViews remoteViews = new RemoteViews(getPackageName(), layout);
                    if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                        // The fresh RemoteViews handed to DownloadBitmap gets no click intents in
                        // this branch.
                        new DownloadBitmap(remoteViews, UpdateService.this, urlString, appWidgetId).execute();
                    }
                }
            } else if (updateFlag.equals("OnUpdateFlag")) {

                if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                    // The outdated view is built first and then pushed to the widget immediately.
                    RemoteViews viewsOnUpdate = showOutdatedMessageUpdate(UpdateService.this, appWidgetId, layout);
                    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(UpdateService.this);
                    appWidgetManager.updateAppWidget(appWidgetId, viewsOnUpdate);
                }
            } else if (updateFlag.equals("DataMissingFlag")) {
                if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                    // Same pattern as the outdated branch, showing the data-missing label instead.
                    RemoteViews views = showDataMissingError(UpdateService.this, appWidgetId, layout);
                    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(UpdateService.this);
                    appWidgetManager.updateAppWidget(appWidgetId, views);
                }
            } else {
                // Generic update
                if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                    widgetType = prefs.getWidgetType(appWidgetId);
                    // The fetch and download start first; then the view with all click intents and
                    // the outdated label is pushed, built as a separate RemoteViews object from
                    // the one passed to the download.
                    buildUpdateWithRequestTask(UpdateService.this, appWidgetId, layout);
                    RemoteViews views = buildUpdate(UpdateService.this, appWidgetId, layout);
                    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(UpdateService.this);
                    appWidgetManager.updateAppWidget(appWidgetId, views);
                }
            }
            // Stops the service, and with it its foreground notification, once no later start is
            // pending; a start that came meanwhile keeps it running in the foreground.
            stopSelf(startId);
        }

        /**
         * Builds the view but does not push it; onStart hands the result to updateAppWidget.
         */
        public RemoteViews showOutdatedMessageUpdate(Context context, int appWidgetId, int layout) {
            RemoteViews updateViews = new RemoteViews(context.getPackageName(), layout);

            // A fresh RemoteViews sets only the label, the refresh controls with their click intent
            // and the spinner, so the user can start a new fetch.
            updateViews.setTextViewText(R.id.cam_pic_old, context.getText(R.string.webcam_img_is_old));
            // The outdated label and both refresh controls are shown so the message comes with a
            // way to retry.
            updateViews.setViewVisibility(R.id.cam_pic_old, View.VISIBLE);
            updateViews.setViewVisibility(R.id.sync_button, View.VISIBLE);
            updateViews.setViewVisibility(R.id.buttonarea_refresh, View.VISIBLE);
            updateViews.setOnClickPendingIntent(R.id.sync_button, buildRefreshButtonPendingIntent(context, appWidgetId));
            updateViews.setOnClickPendingIntent(R.id.buttonarea_refresh, buildRefreshButtonPendingIntent(context, appWidgetId));
            // INVISIBLE hides the spinner but keeps its space in the layout.
            updateViews.setViewVisibility(R.id.progressspinner, View.INVISIBLE);

            return updateViews;
        }

        /**
         * Mirrors showOutdatedMessageUpdate but fills the no_cam_avail label with the data-missing
         * text.
         */
        public RemoteViews showDataMissingError(Context context, int appWidgetId, int layout) {
            RemoteViews updateViews = new RemoteViews(context.getPackageName(), layout);

            updateViews.setTextViewText(R.id.no_cam_avail, context.getText(R.string.webcam_data_is_missing));
            updateViews.setViewVisibility(R.id.no_cam_avail, View.VISIBLE);
            updateViews.setViewVisibility(R.id.sync_button, View.VISIBLE);
            updateViews.setViewVisibility(R.id.buttonarea_refresh, View.VISIBLE);
            updateViews.setOnClickPendingIntent(R.id.sync_button, buildRefreshButtonPendingIntent(context, appWidgetId));
            updateViews.setOnClickPendingIntent(R.id.buttonarea_refresh, buildRefreshButtonPendingIntent(context, appWidgetId));
            updateViews.setViewVisibility(R.id.progressspinner, View.INVISIBLE);

            return updateViews;
        }

        /**
         * Attaches every button's PendingIntent and sets the outdated label; each button and its
         * surrounding buttonarea view get intents with the same action, so a tap on either sends
         * the same broadcast.
         */
        public RemoteViews buildUpdate(Context context, int appWidgetId, int layout) {

            PrefsManager prefs = new PrefsManager(context);
            // Build an update that holds the updated widget contents
            RemoteViews updateViews = new RemoteViews(context.getPackageName(), layout);

            updateViews.setOnClickPendingIntent(R.id.sync_button, buildRefreshButtonPendingIntent(context, appWidgetId));
            updateViews.setOnClickPendingIntent(R.id.buttonarea_refresh, buildRefreshButtonPendingIntent(context, appWidgetId));
            updateViews.setOnClickPendingIntent(R.id.settings_button, buildSettingsButtonPendingIntent(context, appWidgetId));
            updateViews.setOnClickPendingIntent(R.id.buttonarea_settings, buildSettingsButtonPendingIntent(context, appWidgetId));
            String widgetType = prefs.getWidgetType(appWidgetId);
            //only set start polli button pending intent for the big widget
            if (widgetType.equals("4x2Widget")) {
                // The polli button gets a click intent only on the 4x2 layout; the 2x2 path leaves
                // it unset.
                updateViews.setOnClickPendingIntent(R.id.polli_button, buildAppStartPendingIntent(context, appWidgetId));
            }
            updateViews.setOnClickPendingIntent(R.id.next_cam_button, buildNextButtonPendingIntent(context, appWidgetId));
            updateViews.setOnClickPendingIntent(R.id.buttonarea_next, buildNextButtonPendingIntent(context, appWidgetId));
            updateViews.setOnClickPendingIntent(R.id.previous_cam_button, buildPreviousButtonPendingIntent(context, appWidgetId));
            updateViews.setOnClickPendingIntent(R.id.buttonarea_previous, buildPreviousButtonPendingIntent(context, appWidgetId));
            updateViews.setOnClickPendingIntent(R.id.my_webcam_img, buildWebcamPendingIntent(context, appWidgetId));

            // The stored outdated flag for this widget decides whether the "image is old" label is
            // shown.
            boolean outdatedVisibility = prefs.getOutdatedVisibility(appWidgetId);
            if (outdatedVisibility) {
                Locale locale = prefs.getLanguageLocale();
                if (locale != null) {
                    // Changes the process-wide default locale, which lasts beyond this call, and
                    // then the context's resource configuration, so the getText call below returns
                    // the label in the stored language.
                    Locale.setDefault(locale);
                    Configuration config = new Configuration();
                    config.locale = locale;
                    context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
                }
                updateViews.setTextViewText(R.id.cam_pic_old, context.getText(R.string.webcam_img_is_old));
                updateViews.setViewVisibility(R.id.cam_pic_old, View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the label's space, so the layout does not shift
                // when it toggles.
                updateViews.setViewVisibility(R.id.cam_pic_old, View.INVISIBLE);
            }

            return updateViews;
        }

        /**
         * Needs a stored favourite list name; without one it only logs and the widget is left
         * unchanged.
         */
        public void buildUpdateWithRequestTask(Context context, int appWidgetId, int layout) {

            PrefsManager prefs = new PrefsManager(context);
            // Build an update that holds the updated widget contents
            RemoteViews updateViews = new RemoteViews(context.getPackageName(), layout);

            String favName = prefs.getSelectedFavListName(appWidgetId);

            if (favName == null || favName.equals("")) {
                Log.e("WebcamWidgetProvider.UpdateService.buildUpdateWithRequestTask", "gmailAccount or selectedFavListName is not set");
            } else {

                Webcam webcam = new Webcam(context);
                // The favourite list's webcams come back as a JSON string, which webcamFavSuccess
                // stores for this widget.
                String webcamJSON = webcam.getWebcamsForFavList(favName);

                webcamFavSuccess(updateViews, context, appWidgetId, webcamJSON);
            }
        }

        public void webcamFavSuccess(RemoteViews remoteViews, Context context, int appWidgetId, String jsonWebcams) {

            PrefsManager prefs = new PrefsManager(context);
            // The JSON is saved before the cam id is read, so later reads for this widget see this
            // list.
            prefs.saveJSONToPrefs(jsonWebcams, appWidgetId);

            try {
                // The stored cam id for the widget is read and written straight back under the
                // same id.
                String camId = prefs.getSelectedCamID(appWidgetId);
                prefs.saveSelectedCamID(camId, appWidgetId);

                // Without a cam id nothing is downloaded and the widget keeps its current picture.
                if (camId == null || camId.equals("")) {
                    Log.e("WebcamWidgetProvider", "NO CAMID");
                } else {
                    String Url = context.getString(R.string.webcam_pic_url) + camId;
                    DownloadBitmap downloadBitmap;

                    // Pass the remoteviews to DownloadBitmap, so that the picture will be set into the correct
                    // remoteview and then update the widget

                    if (prefs.isWidgetStarted(appWidgetId)) {
                        // Clears the started flag for this widget before the download begins.
                        prefs.setWidgetStarted(false, appWidgetId);
                    }

                    // The download receives the caller's RemoteViews and widget id so it can put
                    // the picture into that view for that widget.
                    downloadBitmap = new DownloadBitmap(remoteViews, context, Url, appWidgetId);
                    downloadBitmap.execute();
                }

            } catch (Exception e) {
                // Any exception in this block is printed and swallowed, so a failed update leaves
                // the widget as it was and onStart still reaches stopSelf.
                e.printStackTrace();
            }
        }
    }
}
