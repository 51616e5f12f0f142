/*
 * Creates a home-screen shortcut that reopens UnterwegsActivity with the 99verkehrsmeldungen
 * favourite list and the WEBCAM sub-app value, then finishes without a layout. On Android 8.0 and
 * later the shortcut is pinned through ShortcutManager with a success callback. Below 8.0 the
 * activity returns a legacy install-shortcut Intent to its caller instead. The launch Intent is
 * built once before the version check and is reused by whichever branch runs.
 */
package at.taltetra.unterwegs.shortcut;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;

import at.taltetra.unterwegs.R;
import at.taltetra.unterwegs.UnterwegsActivity;

public class ShortcutTrafficInfo extends Activity{
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent shortcutIntent = null;
		Context context = getBaseContext();
		Intent result = null;
		
		// Create the base shortcutIntent that will open the UnterwegsActivity.
		shortcutIntent = new Intent(getApplicationContext(),UnterwegsActivity.class);
		shortcutIntent.setAction("at.taltetra.unterwegs.intent.action.SHORTCUT");
		// Tell the UnterwegsActivity which favourite list and sub app to open.
		shortcutIntent.putExtra("shortcutFavNameData", "99verkehrsmeldungen"); 
		shortcutIntent.putExtra("shortcutSubapp", "WEBCAM");
		
		// If UnterwegsActivity is already on top of its task, single-top hands it this Intent
		// instead of creating another instance.
		shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		
		
		//#####################################################################
		// Verify Android OS Version number and call corresponding methods
		
		// for Android-OS 8.0 and later, version code 26
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

			Icon ic = Icon.createWithResource(getApplicationContext(), R.mipmap.ic_shortcut_trafficinfo);
			
			ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);
			
			// The traffic-info label doubles as the shortcut id, so the id depends on which
			// language the resources resolve to.
			ShortcutInfo pinShortcutInfo =
					new ShortcutInfo.Builder(this, context.getString(R.string.shortcut_trafficinfo_text))
					.setShortLabel(context.getString(R.string.shortcut_trafficinfo_text))
					.setLongLabel(context.getString(R.string.shortcut_trafficinfo_text))
					.setIcon(ic)
					.setIntent(shortcutIntent)
					.build();

			Intent pinnedShortcutCallbackIntent = shortcutManager.createShortcutResultIntent(pinShortcutInfo);

			// The callback broadcast carries the system's result Intent for this shortcut and
			// fires when the pin succeeds.
			PendingIntent successCallback = PendingIntent.getBroadcast(getApplicationContext(), /* request code */ 0,
					pinnedShortcutCallbackIntent, /* flags */ 0);

			// setResult is not called here, so the caller sees the default cancelled result.
			shortcutManager.requestPinShortcut(pinShortcutInfo, successCallback.getIntentSender());
			
			
		//#####################################################################
		// for Android-OS < 8.0	
		} else {

			String shortcutTitle = context.getString(R.string.shortcut_trafficinfo_text);

			Parcelable icon = Intent.ShortcutIconResource.fromContext(context, R.drawable.ic_shortcut_trafficinfo);

			// These legacy shortcut extras give a launcher the target Intent, title and icon
			// resource.
			result = new Intent();
			result.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
			result.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutTitle);
			result.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
			result.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
			setResult(RESULT_OK, result);
		}

		// The activity closes in onCreate on both paths; finishing is what hands the legacy result
		// to the caller.
		finish();
	}
	
}
