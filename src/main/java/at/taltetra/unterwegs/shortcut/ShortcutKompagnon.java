/*
 * Creates a home-screen shortcut that reopens UnterwegsActivity on the KOMPAGNON sub app with the
 * 99kompagnon favourite list, then finishes without showing a layout. On Android 8.0 and later it
 * asks ShortcutManager to pin the shortcut directly. On older systems it returns a legacy
 * install-shortcut Intent to the launcher that started it, through setResult. Both paths use the
 * same launch Intent, so that Intent is fully set up before the version check.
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

public class ShortcutKompagnon extends Activity{
	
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
		shortcutIntent.putExtra("shortcutFavNameData", "99kompagnon");
		shortcutIntent.putExtra("shortcutSubapp", "KOMPAGNON");
		
		// With single-top, an UnterwegsActivity already at the top of its task receives this
		// Intent instead of a new instance being stacked on it.
		shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		
		//#####################################################################
		// Verify Android OS Version number and call corresponding methods
		
		// for Android-OS 8.0 and later, version code 26
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			
			Icon ic = Icon.createWithResource(getApplicationContext(), R.mipmap.ic_shortcut_kompagnion);

			ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);
			
			// The localized label string is used as the shortcut id as well as both labels, so the
			// id follows the current resource language.
			ShortcutInfo pinShortcutInfo =
					new ShortcutInfo.Builder(this, context.getString(R.string.shortcut_kompagnon_text))
					.setShortLabel(context.getString(R.string.shortcut_kompagnon_text))
					.setLongLabel(context.getString(R.string.shortcut_kompagnon_text))
					.setIcon(ic)
					.setIntent(shortcutIntent)
					.build();

			Intent pinnedShortcutCallbackIntent = shortcutManager.createShortcutResultIntent(pinShortcutInfo);

			// The shortcut's result Intent is wrapped in a broadcast PendingIntent and passed as
			// the callback that the system sends once pinning succeeds.
			PendingIntent successCallback = PendingIntent.getBroadcast(getApplicationContext(), /* request code */ 0,
					pinnedShortcutCallbackIntent, /* flags */ 0);

			// This path never calls setResult, so the caller gets the default cancelled result
			// when the activity finishes.
			shortcutManager.requestPinShortcut(pinShortcutInfo, successCallback.getIntentSender());

			
		//#####################################################################
		// for Android-OS < 8.0	
		} else {

			String shortcutTitle = context.getString(R.string.shortcut_kompagnon_text);

			Parcelable icon = Intent.ShortcutIconResource.fromContext(context, R.drawable.ic_shortcut_compagnion);
			
			// A launcher reads the name, icon and target Intent from these legacy extras.
			result = new Intent();
			result.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
			result.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutTitle);
			result.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
			result.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
			setResult(RESULT_OK, result);
		}

		// The activity ends inside onCreate on both paths, and the result set for older systems
		// reaches the caller through this finish.
		finish();
	}

}
