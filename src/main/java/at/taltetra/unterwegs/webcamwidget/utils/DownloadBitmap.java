/*
 * Fetches a webcam image from a URL on a background thread, then on the main thread fills one
 * widget's RemoteViews and pushes them with AppWidgetManager.updateAppWidget. The completion step
 * reads the widget's selected camera and per-widget flags from PrefsManager (offline,
 * previous/next available, refreshing, outdated, widget type). From these it sets view visibility,
 * click PendingIntents and the header and location text. A failed download leaves a null bitmap,
 * which marks the widget offline and shows a not-found message; an unknown camera shows a
 * not-loaded message instead.
 */
package at.taltetra.unterwegs.webcamwidget.utils;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import at.taltetra.unterwegs.PrefsManager;
import at.taltetra.unterwegs.R;
import at.taltetra.unterwegs.webcamwidget.WebcamWidgetProvider;

import java.io.InputStream;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.Locale;

public class DownloadBitmap extends AsyncTask<String, Void, Bitmap> {

    /**
     * Every view change is made on this one RemoteViews object, which is pushed whole for widgetId
     * at the end of onPostExecute.
     */
    private RemoteViews remoteViews = null;
    private Context context = null;
    private String url = null;
    private int widgetId;

    public DownloadBitmap(RemoteViews theRemoteViews, Context theContext, String theURL, int theWidgetId) {
        remoteViews = theRemoteViews;
        context = theContext;
        url = theURL;
        widgetId = theWidgetId;
    }

    @Override
    protected Bitmap doInBackground(String... params) {

        //Load the image from internet:
        try {
            InputStream in = new URL(url).openStream();
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (Exception e) {
            Log.e("DownloadBitmap.java", "Download failed: " + e.getMessage());
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap img) {

        PrefsManager prefs = new PrefsManager(context);
        // The camera is read from preferences when the download finishes, not when it started.
        String camId = prefs.getSelectedCamID(widgetId);
        Webcam webcamManager = new Webcam(context);
        WebcamData theWebcam = webcamManager.getWebcam(camId);

        if (this.isCancelled()) {
            img = null;
        }

        if (theWebcam.isFound()) {

            if (img == null) {

                // Applies the app's stored language to the resources before reading the localized
                // message, so the text follows the in-app choice. When no locale is stored, the
                // current configuration is left unchanged. This also changes the process-wide
                // default Locale, and the same block repeats before each later string lookup.
                Locale currentAppLocale = prefs.getLanguageLocale();
                if (currentAppLocale != null) {
                    Locale.setDefault(currentAppLocale);
                    Configuration config = new Configuration();
                    config.locale = currentAppLocale;
                    context.getResources().updateConfiguration(config,
                            context.getResources().getDisplayMetrics());
                }

                Log.e("DownloadBitmap", "WEBCAM IMAGE NOT FOUND");
                remoteViews.setTextViewText(R.id.no_cam_avail, context.getText(R.string.webcam_img_not_found));
                remoteViews.setViewVisibility(R.id.no_cam_avail, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.default_image, View.VISIBLE);
                // IntentReceiverHelper reads this offline flag and turns the next intent it
                // receives into a short refresh.
                prefs.setWidgetOffline(widgetId, true);
            } else {
                remoteViews.setViewVisibility(R.id.no_cam_avail, View.INVISIBLE);
                remoteViews.setViewVisibility(R.id.default_image, View.GONE);
                prefs.setWidgetOffline(widgetId, false);
            }

            // Each arrow button and its larger tap area are shown or hidden together, based on
            // stored availability for this widget.
            boolean isPrevAvail = prefs.isPrevCamAvailable(widgetId);
            if (isPrevAvail) {
                remoteViews.setViewVisibility(R.id.previous_cam_button, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.buttonarea_previous, View.VISIBLE);
            } else {
                remoteViews.setViewVisibility(R.id.previous_cam_button, View.INVISIBLE);
                remoteViews.setViewVisibility(R.id.buttonarea_previous, View.INVISIBLE);
            }

            boolean isNextAvail = prefs.isNextCamAvailable(widgetId);
            if (isNextAvail) {
                remoteViews.setViewVisibility(R.id.next_cam_button, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.buttonarea_next, View.VISIBLE);
            } else {
                remoteViews.setViewVisibility(R.id.next_cam_button, View.INVISIBLE);
                remoteViews.setViewVisibility(R.id.buttonarea_next, View.INVISIBLE);
            }

            // Set even when img is null; in that case the branch above has already made
            // default_image and the message visible.
            remoteViews.setImageViewBitmap(R.id.my_webcam_img, img);
            remoteViews.setOnClickPendingIntent(R.id.sync_button, WebcamWidgetProvider.buildRefreshButtonPendingIntent(context, widgetId));
            remoteViews.setOnClickPendingIntent(R.id.buttonarea_refresh, WebcamWidgetProvider.buildRefreshButtonPendingIntent(context, widgetId));

            // IntentReceiverHelper sets the refreshing flag for the length of a refresh window.
            // While it is set, the refresh controls give way to the spinner.
            boolean isRefreshing = prefs.isWidgetRefreshing(widgetId);
            if (isRefreshing) {
                remoteViews.setViewVisibility(R.id.sync_button, View.INVISIBLE);
                remoteViews.setViewVisibility(R.id.buttonarea_refresh, View.INVISIBLE);
                remoteViews.setViewVisibility(R.id.progressspinner, View.VISIBLE);
            } else {
                remoteViews.setViewVisibility(R.id.sync_button, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.buttonarea_refresh, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.progressspinner, View.INVISIBLE);
            }

            remoteViews.setOnClickPendingIntent(R.id.settings_button, WebcamWidgetProvider.buildSettingsButtonPendingIntent(context, widgetId));
            remoteViews.setOnClickPendingIntent(R.id.buttonarea_settings, WebcamWidgetProvider.buildSettingsButtonPendingIntent(context, widgetId));
            remoteViews.setOnClickPendingIntent(R.id.next_cam_button, WebcamWidgetProvider.buildNextButtonPendingIntent(context, widgetId));
            remoteViews.setOnClickPendingIntent(R.id.buttonarea_next, WebcamWidgetProvider.buildNextButtonPendingIntent(context, widgetId));
            remoteViews.setOnClickPendingIntent(R.id.previous_cam_button, WebcamWidgetProvider.buildPreviousButtonPendingIntent(context, widgetId));
            remoteViews.setOnClickPendingIntent(R.id.buttonarea_previous, WebcamWidgetProvider.buildPreviousButtonPendingIntent(context, widgetId));
            remoteViews.setOnClickPendingIntent(R.id.my_webcam_img, WebcamWidgetProvider.buildWebcamPendingIntent(context, widgetId));

            // The app-start click target is bound only for the stored type "4x2Widget".
            // getWidgetType must return non-null here, or equals throws.
            String widgetType = prefs.getWidgetType(widgetId);
            if (widgetType.equals("4x2Widget")) {
                remoteViews.setOnClickPendingIntent(R.id.polli_button, WebcamWidgetProvider.buildAppStartPendingIntent(context, widgetId));
            }

            // IntentReceiverHelper.restartOutdatedTimer clears this flag. While it is set, the
            // widget shows the image-is-old label.
            boolean visible = prefs.getOutdatedVisibility(widgetId);
            if (visible) {
                Locale currentAppLocale = prefs.getLanguageLocale();
                if (currentAppLocale != null) {
                    Locale.setDefault(currentAppLocale);
                    Configuration config = new Configuration();
                    config.locale = currentAppLocale;
                    context.getResources().updateConfiguration(config,
                            context.getResources().getDisplayMetrics());
                }
                remoteViews.setTextViewText(R.id.cam_pic_old, context.getText(R.string.webcam_img_is_old));
                remoteViews.setViewVisibility(R.id.cam_pic_old, View.VISIBLE);
            } else {
                remoteViews.setViewVisibility(R.id.cam_pic_old, View.INVISIBLE);
            }

            // The highway is the first space-separated token, for example "X1 North" gives "X1". A
            // null or empty value leaves it empty.
            String autobahn = theWebcam.getAutobahn();
            String highway = "";
            if (autobahn != null && !autobahn.equals("")) {
                String[] autobahnArray = autobahn.split(" ");
                highway = autobahnArray[0];
            }
            // Shows two decimals with at least one integer digit, for example "12.5" becomes
            // "12.50"; a non-numeric value is shown unchanged. DecimalFormat uses the default
            // Locale, which the blocks above may have changed, so the decimal separator follows
            // that locale.
            DecimalFormat df = new DecimalFormat("####0.00");
            String kilometer = theWebcam.getKm();
            try {
                kilometer = df.format(Double.parseDouble(theWebcam.getKm()));
            } catch (NumberFormatException e) {
                kilometer = theWebcam.getKm();
            }
            // For example "X1 - KM 12.50"; an empty highway gives " - KM 12.50".
            remoteViews.setTextViewText(R.id.headerLabel, highway + " - KM " + kilometer);

            // The direction views appear only for a non-empty value other than "undefined". The
            // text itself is set regardless.
            if (!theWebcam.getBlickrichtung().equals("") && theWebcam.getBlickrichtung() != "" && !theWebcam.getBlickrichtung().equals("undefined")) {
                remoteViews.setViewVisibility(R.id.blickrichtung_image, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.blickrichtung_textview, View.VISIBLE);
            } else {
                remoteViews.setViewVisibility(R.id.blickrichtung_image, View.INVISIBLE);
                remoteViews.setViewVisibility(R.id.blickrichtung_textview, View.INVISIBLE);
            }

            remoteViews.setTextViewText(R.id.blickrichtung_textview, theWebcam.getBlickrichtung());

            // Splits the location on ", ", drops parts that contain the highway or a
            // looking-direction phrase, and cuts any part containing "- Km" down to the text
            // before its first " - ". The kept parts are joined with ", ". For example, with
            // highway "X1", "X1 km 5, Main St - Km 4, Blickrichtung N" becomes "Main St". When
            // highway is empty, contains("") matches every part, so the label ends up empty.
            if (theWebcam.getLage() != "" && !theWebcam.getLage().equals("")) {

                String[] lage = theWebcam.getLage().split(", ");
                String lageToShow = "";
                for (String s : lage) {
                    if (s.contains(highway) || s.contains("Blickrichtung") || s.contains("Looking direction")) {
                        continue;
                    }
                    if (s.contains("- Km")) {
                        String[] streetname = s.split(" - ");
                        if (streetname[0] != null) {
                            s = streetname[0];
                        }
                    }
                    if (lageToShow.equals("") || lageToShow == null) {
                        lageToShow = s;
                    } else {
                        lageToShow = lageToShow + ", " + s;
                    }
                }

                remoteViews.setTextViewText(R.id.lage_textview, lageToShow);
            }
        } else {
            // Camera unknown: the not-loaded message replaces the image, and the navigation arrows
            // and direction image are hidden. No click intents are bound and the offline flag is
            // not changed in this branch.
            Locale currentAppLocale = prefs.getLanguageLocale();
            if (currentAppLocale != null) {
                Locale.setDefault(currentAppLocale);
                Configuration config = new Configuration();
                config.locale = currentAppLocale;
                context.getResources().updateConfiguration(config,
                        context.getResources().getDisplayMetrics());
            }

            String webcamNotLoaded = context.getResources().getString(R.string.webcam_not_loaded);
            remoteViews.setTextViewText(R.id.no_cam_avail, webcamNotLoaded);
            remoteViews.setViewVisibility(R.id.no_cam_avail, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.default_image, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.next_cam_button, View.INVISIBLE);
            remoteViews.setViewVisibility(R.id.buttonarea_next, View.INVISIBLE);
            remoteViews.setViewVisibility(R.id.previous_cam_button, View.INVISIBLE);
            remoteViews.setViewVisibility(R.id.buttonarea_previous, View.INVISIBLE);
            remoteViews.setViewVisibility(R.id.blickrichtung_image, View.INVISIBLE);
        }

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // updateAppWidget replaces the widget's whole view with these RemoteViews, so every state
        // the widget needs must already be set on this object.
        appWidgetManager.updateAppWidget(widgetId, remoteViews);
    }
}
