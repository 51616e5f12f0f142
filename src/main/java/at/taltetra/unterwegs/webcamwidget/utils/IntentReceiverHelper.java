/*
 * Handles one widget's broadcast intents. It first applies an optional extra carrying the list
 * name and widget type, then may rewrite the action from stored state (offline widget,
 * missing-data stages), and finally dispatches to open settings, start the app, refresh, step
 * between cameras or redraw after a list change. All state lives in PrefsManager keyed by widget
 * ID, and drawing goes through WebcamManager. Settings, app-start, webcam, next and previous taps
 * are ignored while the widget is marked refreshing, a flag the refresh branch holds for 2 or 20
 * seconds.
 */
package at.taltetra.unterwegs.webcamwidget.utils;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import at.taltetra.unterwegs.PrefsManager;
import at.taltetra.unterwegs.webcamwidget.WebcamWidgetProvider;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class IntentReceiverHelper {

    public void onReceive(Context theContext, Intent intent) {

        String action = intent.getAction();
        PrefsManager prefs = new PrefsManager(theContext);
        // A missing extra yields widget ID 0.
        int theWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);


        // The extra has the form listName#widgetType, for example "Favorites#4x2Widget". Each part
        // is stored only if no value is saved yet.
        String widgetAndFavlist = intent.getStringExtra("at.taltetra.unterwegs.WIDGEXTRA");

        if (widgetAndFavlist != null && !widgetAndFavlist.equals("")) {
            String[] widgetAndFavlistArray = widgetAndFavlist.split("#");
            String saveWidgetType = prefs.getWidgetType(theWidgetId);
            String saveFavList = prefs.getSelectedFavListName(theWidgetId);

            if (saveWidgetType.equals("") && widgetAndFavlistArray.length >= 2) {
                prefs.setWidgetType(widgetAndFavlistArray[1], theWidgetId);
            }

            // A missing list name puts the widget into the first missing-data stage, shows the
            // data-missing error and stops. Later intents advance the stage below.
            if (saveFavList.equals("") && widgetAndFavlistArray.length >= 1) {
                prefs.setSelectedFavListName(widgetAndFavlistArray[0], theWidgetId);

                prefs.setNoDataAvailableStatus(theWidgetId, "missingDataStartAPP");
                showDataMissingError(theContext, theWidgetId);
                return;
            }
        }


        // An offline widget turns whatever action arrives into a refresh with the short 2-second
        // window.
        Boolean shortDelay = false;
        if (prefs.isWidgetOffline(theWidgetId)) {
            action = "at.taltetra.unterwegs.intent.action.REFRESH_WIDGET";
            shortDelay = true;
        }

        String status = prefs.getNoDataAvailableStatus(theWidgetId);
        // Used to avoid multiple Intents fired in a short period from user click
        long lastTime = prefs.getLastIntentReceivedTime(theWidgetId) + 1000;

        // Two-stage recovery. The first intent arriving at least 1000 ms after the last recorded
        // one becomes an app start and moves the widget to stage two. The next such intent becomes
        // a short refresh and clears the status. For example, with the last intent recorded at
        // 5000 ms, an intent at 5500 ms is not rewritten but one at 6000 ms is.
        if (status.equals("missingDataStartAPP") && lastTime <= System.currentTimeMillis()) {
            prefs.setNoDataAvailableStatus(theWidgetId, "missingDataRefreshWidget");
            prefs.setLastIntentReceivedTime(theWidgetId, System.currentTimeMillis());
            action = "at.taltetra.unterwegs.intent.action.POLLI_CLICKED";
        } else if (status.equals("missingDataRefreshWidget") && lastTime <= System.currentTimeMillis()) {
            prefs.setNoDataAvailableStatus(theWidgetId, "");
            shortDelay = true;
            action = "at.taltetra.unterwegs.intent.action.REFRESH_WIDGET";
        }

        // After settings open, the configuration-active flag is set.
        if (action.equals("at.taltetra.unterwegs.intent.action.SETTINGS_BUTTON_TAPPED")) {
            boolean isRefreshing = prefs.isWidgetRefreshing(theWidgetId);
            if (isRefreshing) {
                return;
            }

            WebcamWidgetProvider.startSettings(theContext, theWidgetId);
            prefs.setWebcamConfigurationActive(true);

        } else if (action.equals("at.taltetra.unterwegs.intent.action.POLLI_CLICKED")) {

            boolean isRefreshing = prefs.isWidgetRefreshing(theWidgetId);
            if (isRefreshing) {
                return;
            }
            // The appended current time makes each launch parameter differ from the previous one.
            prefs.setAppLaunchParam("Startpage&time=" + System.currentTimeMillis());
            WebcamWidgetProvider.startApp(theContext);

        } else if (action.equals("at.taltetra.unterwegs.intent.action.WEBCAM_BUTTON_TAPPED")) {

            boolean isRefreshing = prefs.isWidgetRefreshing(theWidgetId);
            if (isRefreshing) {
                return;
            }
            // For example "WebcamViewer&camid=7&favname=Favorites&time=…", built from this
            // widget's stored camera and list name.
            prefs.setAppLaunchParam("WebcamViewer&camid=" + prefs.getSelectedCamID(theWidgetId) + "&favname=" + prefs.getSelectedFavListName(theWidgetId) + "&time=" + System.currentTimeMillis());

            // If the outdated label is showing, the widget is redrawn and the outdated timer
            // restarted, which clears the outdated flag.
            boolean visible = prefs.getOutdatedVisibility(theWidgetId);
            if (visible) {
                updateWidgetPictureAndButtonListener(theContext, theWidgetId);
                restartOutdatedTimer(theContext, theWidgetId);
            }

            WebcamWidgetProvider.startApp(theContext);

        } else if (action.equals("at.taltetra.unterwegs.intent.action.REFRESH_WIDGET")) {

            // Marks the widget as refreshing, then redraws it every 1000 ms starting immediately
            // on a Timer thread. new Handler() binds to the calling thread's Looper, so onReceive
            // must run on a thread that has one, such as the main thread. After 2000 ms (short) or
            // 20000 ms, the handler clears the flag, redraws once more and cancels the timer.
            restartOutdatedTimer(theContext, theWidgetId);
            prefs.setWidgetRefreshing(true, theWidgetId);

            final Timer timer = new Timer();
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    updateWidgetPictureAndButtonListener(theContext, theWidgetId);
                }
            }, 0, 1000);

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    prefs.setWidgetRefreshing(false, theWidgetId);
                    updateWidgetPictureAndButtonListener(theContext, theWidgetId);
                    timer.cancel();
                }
            }, shortDelay ? 2000 : 20000);

        } else if (action.equals("at.taltetra.unterwegs.intent.action.NEXT_CAM")) {

            boolean isRefreshing = prefs.isWidgetRefreshing(theWidgetId);
            if (isRefreshing) {
                return;
            }
            // The timer restart comes before switching, so the newly shown camera starts without
            // the outdated flag.
            restartOutdatedTimer(theContext, theWidgetId);
            showNextCam(theContext, theWidgetId);

        } else if (action.equals("at.taltetra.unterwegs.intent.action.PREVIOUS_CAM")) {
            boolean isRefreshing = prefs.isWidgetRefreshing(theWidgetId);
            if (isRefreshing) {
                return;
            }
            restartOutdatedTimer(theContext, theWidgetId);
            showPreviousCam(theContext, theWidgetId);

        } else if (action.equals("at.taltetra.unterwegs.intent.action.FAV_LIST_CHANGED")) {

           // Received from ConfigurationViewHelper.selectFavoriteList after the user picks a list.
           updateWidgetPictureAndButtonListener(theContext, theWidgetId);
           restartOutdatedTimer(theContext, theWidgetId);

        }
    }



    private void showDataMissingError(Context theContext, int theWidgetId){
        WebcamManager webcamManager = new WebcamManager(theContext);
        webcamManager.showDataMissingError(theWidgetId);
    }

    private void updateWidgetPictureAndButtonListener(Context theContext, int theWidgetId) {
        // Each helper builds a fresh WebcamManager, so no drawing state is kept between intents.
        WebcamManager webcamManager = new WebcamManager(theContext);
        webcamManager.showCurrentCam(theWidgetId);
    }

    /**
     * Clears the outdated flag, starts the widget service for this widget, and records the current
     * time as the widget's update time.
     */
    private void restartOutdatedTimer(Context theContext, int theWidgetId) {
        PrefsManager prefs = new PrefsManager(theContext);
        prefs.setOutdatedVisibility(false, theWidgetId);
        WebcamWidgetProvider.startMyService(theContext, theWidgetId);
        prefs.setUpdateTime(new Date().getTime(), theWidgetId);
    }

    private void showPreviousCam(Context theContext, int theWidgetId) {
        WebcamManager webcamManager = new WebcamManager(theContext);
        webcamManager.switchToPreviousWebcam(theWidgetId);
    }

    private void showNextCam(Context theContext, int theWidgetId) {
        WebcamManager webcamManager = new WebcamManager(theContext);
        webcamManager.switchToNextWebcam(theWidgetId);
    }
}
