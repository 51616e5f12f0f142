/*
 * Lets the user choose which favourite webcam list a newly placed 4x2 webcam widget shows.
 * onCreate drops repeated launches, applies the saved language and reads the widget id. It records
 * the widget type and keeps the most accurate last known location. It then shows a loader and asks
 * Webcam to fetch the favourite lists, passing this activity as the callback. The fetch ends in
 * success, which fills the chooser, or error, which offers reload or fallback options; both use
 * viewHelper, which is set in onCreate.
 */
package at.taltetra.unterwegs.webcamwidget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import at.taltetra.unterwegs.PrefsManager;
import at.taltetra.unterwegs.R;
import at.taltetra.unterwegs.webcamwidget.utils.ConfigurationViewHelper;
import at.taltetra.unterwegs.webcamwidget.utils.FavoriteConfigActivity;
import at.taltetra.unterwegs.webcamwidget.utils.Webcam;

import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class WebcamWidgetConfigurationActivity extends FavoriteConfigActivity {

	ConfigurationViewHelper viewHelper;
	Context context;
	private Location location;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = getBaseContext();

		PrefsManager pm = new PrefsManager(context);
		
		// A start within the last 1000 ms counts as a duplicate. For example, a stored start of
		// 5000 gives 6000: a launch at 5500 finishes at once, while one at 6000 or later continues
		// and stores its own time.
		long config = pm.getConfigStart() + 1000L;
		
		Date now = new Date();
		
		// Close again if the configuration was started less than a second ago
		if (config > now.getTime()) {
			finish();
			return;
		}
		
		pm.setConfigStart(now.getTime());
		
		// A saved language replaces the default locale and the base resources' configuration
		// before the layout is inflated, so the strings set below resolve in it.
		Locale loc = pm.getLanguageLocale();
		if(loc != null){
			Locale.setDefault(loc);
			Configuration localeConfig = new Configuration();
			localeConfig.locale = loc;
			getBaseContext().getResources().updateConfiguration(localeConfig, getBaseContext().getResources().getDisplayMetrics());
		}

		// Find out the widget id for which this activity was launched
		widgetID = AppWidgetManager.INVALID_APPWIDGET_ID;

		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			// Without extras or this key, widgetID stays INVALID_APPWIDGET_ID, and that value is
			// still passed to setWidgetType.
			widgetID = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		}
		
		pm.setWidgetType("4x2Widget", widgetID);
		// Use the most accurate last known location of all enabled providers
		LocationManager locationManager = (LocationManager) this.getSystemService(LOCATION_SERVICE);
		List<String> providers = locationManager.getProviders(true);
		for (String provider : providers) {
			Location providerLocation = locationManager.getLastKnownLocation(provider);
			// A provider's fix is skipped if it is null, or if a fix is already held and the new
			// one is not strictly more accurate. getAccuracy is a radius, so smaller wins; with no
			// enabled providers or no fixes, location stays null.
			if ((providerLocation == null) || (location != null && (!(providerLocation.getAccuracy() < location.getAccuracy()))))
				continue;

			location = providerLocation;
		}

		setContentView(R.layout.fav_chooser_config_activity);

		viewHelper = new ConfigurationViewHelper(this, context);
		viewHelper.setDescription(R.string.webcamswidget_description);
		viewHelper.displayLoader(true);
		// Webcam reports back through success or error on this activity, so viewHelper must exist
		// before this call.
		new Webcam(context).getFavLists(this);	
	}

	@Override
	public void error(String errorMsgCode) {
		// Codes are compared exactly, and any other code leaves the view unchanged. Only the
		// empty-result case offers live images and a geolocation list built from the stored
		// location, which may be null.
		if (errorMsgCode.equals("##NOCONNECTION##"))
			viewHelper.showReloadButton(R.string.favlist_error_connection);
		else if (errorMsgCode.equals("##FAVLISTERROR##"))
			viewHelper.showReloadButton(R.string.favlist_error);
		else if (errorMsgCode.equals("##NODATA##")) {
			viewHelper.showLiveImagesButton(R.string.favlist_no_entries);
			viewHelper.showAddGeoLocationFavList(widgetID, context, location);
		}
	}

	@Override
	public void success(List<Map<String, String>> aData) {
		Log.e("success", aData.toString());
		// The received entries go to the chooser together with the receiver and update-service
		// classes it uses to set up the widget.
		viewHelper.showFavoritesChooser(aData, WebcamWidgetIntentReceiver.class, WebcamWidgetProvider.UpdateService.class);
	}

}
