/*
 * Lets the user pick one of their webcam favorite lists and turns the choice into a home-screen
 * shortcut that opens the app with that list's name. onCreate applies the stored language, wires
 * the views and starts loading through Webcam.getFavLists, and the overridden success and error
 * callbacks then either fill the list or show an error with a reload button. Tapping a row builds
 * a shortcut intent from the row's text. Depending on API level, it either asks the launcher to
 * pin the shortcut or returns it as the activity result, then finishes.
 */
package at.taltetra.unterwegs.favwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.Configuration;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import at.taltetra.unterwegs.PrefsManager;
import at.taltetra.unterwegs.R;
import at.taltetra.unterwegs.UnterwegsActivity;
import at.taltetra.unterwegs.webcamwidget.WebcamWidgetProvider;
import at.taltetra.unterwegs.webcamwidget.utils.FavoriteConfigActivity;
import at.taltetra.unterwegs.webcamwidget.utils.Webcam;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FavoritesWidgetConfigActivity extends
		FavoriteConfigActivity {

	private ListView favListView;
	SimpleAdapter simpleAdpt;
	private TextView errorTextView;
	private Button reloadButton, goToLiveImages;
	private LinearLayout loadingTextViewLayout;
	int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	List<Map<String, String>> favList = new ArrayList<Map<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final Context theContext = getBaseContext();

		// fetch and set preferred Locale
		PrefsManager prefs = new PrefsManager(theContext);
		// The locale is applied before setContentView so layout texts and later getString calls
		// resolve in the preferred language; a null locale keeps the system language.
		Locale preferredLocale = prefs.getLanguageLocale();
		if (preferredLocale != null) {
			Locale.setDefault(preferredLocale);
			Configuration config = new Configuration();
			config.locale = preferredLocale;
			getBaseContext().getResources().updateConfiguration(config,
					getBaseContext().getResources().getDisplayMetrics());
		}

		setContentView(R.layout.fav_chooser_config_activity);
		
		favListView = findViewById(R.id.configFavItems);
		loadingTextViewLayout = findViewById(R.id.configLoadingTextLayout);
        errorTextView = findViewById(R.id.configErrorText);
        reloadButton = findViewById(R.id.refresh_config_list);
        goToLiveImages = (Button) findViewById(R.id.go_to_liveimages);
		
        TextView textView = findViewById(R.id.configFavListDescriptionText);
        textView.setText(R.string.favlist_description);
        
        new Webcam(theContext).getFavLists(FavoritesWidgetConfigActivity.this);
        
        // Inside the anonymous listener below, this would be the listener, so the activity is
        // captured here for the reload call.
        final FavoriteConfigActivity that = this;
        reloadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
		        // Hiding the button while a reload runs stops repeated taps; error makes it
		        // visible again if loading fails.
		        reloadButton.setVisibility(View.INVISIBLE);
				new Webcam(theContext).getFavLists(that);
			}
        });
        goToLiveImages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToLiveImages.setVisibility(View.INVISIBLE);
                PrefsManager prefs = new PrefsManager(theContext);
                // The launch parameter is stored before startApp, and the chooser then closes
                // without creating a shortcut.
                prefs.setAppLaunchParam("WebcamList");
				WebcamWidgetProvider.startApp(theContext);
                finish();
            }
        });
		favListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				// Assumes each row view is itself a TextView, as the row layout binds the favorite
				// name to android.R.id.text1.
				TextView favTextView = (TextView) view;

				Intent shortcutIntent = new Intent(getApplicationContext(), UnterwegsActivity.class);
				shortcutIntent.setAction("at.taltetra.unterwegs.intent.action.SHORTCUT");
				shortcutIntent.putExtra("shortcutSubapp", "WEBCAMFAV");
				shortcutIntent.putExtra("shortcutType", "Iy93ZWJjYW1zP3BhZ2U9ZmF2b3JpdGVuJnBhZ2UtdHJhbnNpdGlvbj1uZXh0");
				shortcutIntent.putExtra("shortcutFavNameData", favTextView.getText());

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					Icon icon = Icon.createWithResource(getApplicationContext(), R.mipmap.ic_shortcut_webcams);
					ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);
					// The shortcut ID joins the shortcut label and the favorite name with an
					// underscore, so each favorite gets its own ID and pinning the same favorite
					// again reuses it.
					ShortcutInfo pinShortcutInfo = new ShortcutInfo.Builder(getApplicationContext(), theContext.getString(R.string.shortcut_webcams_text) + "_" + favTextView.getText())
							.setShortLabel(theContext.getString(R.string.shortcut_webcams_text)).setLongLabel(theContext.getString(R.string.shortcut_webcams_text))
							.setIcon(icon).setIntent(shortcutIntent).build();

					// Ask the launcher to pin the shortcut
					Intent pinnedShortcutCallbackIntent = shortcutManager.createShortcutResultIntent(pinShortcutInfo);
					// The launcher sends this broadcast only once the shortcut has actually been
					// pinned.
					PendingIntent successCallback = PendingIntent.getBroadcast(getApplicationContext(), 0, pinnedShortcutCallbackIntent, 0);
					shortcutManager.requestPinShortcut(pinShortcutInfo, successCallback.getIntentSender());
				}
				else {
					// Before Android O the shortcut goes back as the activity result with the
					// legacy install-shortcut extras; "duplicate" false asks the launcher not to
					// add a second copy.
					Intent.ShortcutIconResource icon = Intent.ShortcutIconResource.fromContext(theContext, R.drawable.ic_shortcut_webcams);
					Intent intent = new Intent();
					intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
					intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, favTextView.getText());
					intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
					intent.putExtra("duplicate", false);
					intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
					setResult(RESULT_OK, intent);
				}

				finish();
			}
		});
	}

	@Override
	public void success(List<Map<String, String>> favLists) {
        loadingTextViewLayout.setVisibility(View.GONE);
		// Each map in favLists becomes one row showing its "favorite" value; a map without that
		// key gives an empty row.
		SimpleAdapter la = new SimpleAdapter(
    		getApplicationContext(),
    		favLists,
    		R.layout.fav_chooser_config_list_item,
			new String[] { "favorite" },
			new int[] { android.R.id.text1 }
		);
        errorTextView.setVisibility(View.GONE);
        reloadButton.setVisibility(View.GONE);
        goToLiveImages.setVisibility(View.GONE);
        favListView.setAdapter(la);
	}
	@Override
	public void error(String status) {
        loadingTextViewLayout.setVisibility(View.GONE);
        errorTextView.setText(R.string.favlist_error);
        errorTextView.setVisibility(View.VISIBLE);
        reloadButton.setVisibility(View.VISIBLE);
        goToLiveImages.setVisibility(View.GONE);
	}
}
