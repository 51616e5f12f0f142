/*
 * Configuration screen for the 2x2 webcam widget. onCreate rejects a launch that comes within one
 * second of the previous one, applies the stored language, records the widget type for the
 * launching widget id, picks the most accurate last known location, then shows a loader and
 * requests the favourite lists. The result arrives through error or success, which show reload,
 * live-image and geo-location options or the favourites chooser wired to the 2x2 receiver and the
 * shared update service.
 */
package at.taltetra.unterwegs.webcamwidget2x2;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import at.taltetra.unterwegs.PrefsManager;
import at.taltetra.unterwegs.R;
import at.taltetra.unterwegs.webcamwidget.WebcamWidgetProvider;
import at.taltetra.unterwegs.webcamwidget.utils.ConfigurationViewHelper;
import at.taltetra.unterwegs.webcamwidget.utils.FavoriteConfigActivity;
import at.taltetra.unterwegs.webcamwidget.utils.Webcam;

import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class WebcamWidgetConfigurationActivity2x2 extends FavoriteConfigActivity {
    ConfigurationViewHelper viewHelper;
    Context context;
    private Location location;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        context = getBaseContext();

        PrefsManager prefs = new PrefsManager(context);
        // The previous start plus one second ends the lock: with a last start at 10,000 ms and now
        // at 10,500 ms, the lock runs to 11,000, so this launch finishes at once.
        Long configLockUntil = prefs.getConfigStart() + 1000;
        Long now = new Date().getTime();

        // The timestamp is stored before the check, so a rejected launch also pushes the lock
        // forward.
        prefs.setConfigStart(now);
        if (configLockUntil > now) {
            finish();
            return;
        }

        // apply the stored language setting to the resources
        Locale currentLocale = prefs.getLanguageLocale();
        if (currentLocale != null) {
            Locale.setDefault(currentLocale);
            Configuration mConfig = new Configuration();
            mConfig.locale = currentLocale;
            getBaseContext().getResources().updateConfiguration(mConfig, getBaseContext().getResources().getDisplayMetrics());
        }

        // read the id of the widget that started the configuration
        widgetID = AppWidgetManager.INVALID_APPWIDGET_ID;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            widgetID = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        // Recorded even when the intent carried no id, in which case it is stored under
        // INVALID_APPWIDGET_ID.
        prefs.setWidgetType("2x2Widget", widgetID);

        LocationManager mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        List<String> providers = mLocationManager.getProviders(true);
        Location bestLocation = null;
        // Keeps the fix with the smallest accuracy radius among the enabled providers; providers
        // without a last fix are skipped, and if none has one the location stays null.
        for (String provider : providers) {
            Location l = mLocationManager.getLastKnownLocation(provider);
            if (l == null) {
                continue;
            }
            if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
                bestLocation = l;
            }
        }

        location = bestLocation;

        setContentView(R.layout.fav_chooser_config_activity);

        viewHelper = new ConfigurationViewHelper(this, context);
        viewHelper.setDescription(R.string.webcamswidget_description);
        viewHelper.displayLoader(true);

        Webcam webcam = new Webcam(context);
        // This activity is handed to the favourites request; the error and success overrides below
        // present its result.
        webcam.getFavLists(this);
    }

    @Override
    public void error(String errorcode) {
        // Only these three codes change the view; any other code leaves it as it is.
        if (errorcode.equals("##NOCONNECTION##")) {
            viewHelper.showReloadButton(R.string.favlist_error_connection);
        } else if (errorcode.equals("##FAVLISTERROR##")) {
            viewHelper.showReloadButton(R.string.favlist_error);
        } else if (errorcode.equals("##NODATA##")) {
            viewHelper.showLiveImagesButton(R.string.favlist_no_entries);
            viewHelper.showAddGeoLocationFavList(widgetID, context, location);
        }
    }

    @Override
    public void success(List<Map<String, String>> favs) {
        viewHelper.showFavoritesChooser(favs, WebcamWidgetIntentReceiver2x2.class, WebcamWidgetProvider.UpdateService.class);
    }
}
