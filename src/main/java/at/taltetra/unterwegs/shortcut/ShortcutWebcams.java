/*
 * Creates a home-screen shortcut that reopens UnterwegsActivity on the WEBCAM sub app with the
 * 99webcams favourite list, and closes again without a layout. From Android 8.0 it requests a
 * pinned shortcut from ShortcutManager, with a broadcast callback for success. On earlier systems
 * it sets a legacy install-shortcut Intent as the activity result for the launcher that called it.
 * The single launch Intent is prepared before the version check and embedded in either form.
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

public class ShortcutWebcams extends Activity{
	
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
		shortcutIntent.putExtra("shortcutFavNameData", "99webcams");
		shortcutIntent.putExtra("shortcutSubapp", "WEBCAM");
		// With single-top, an UnterwegsActivity already on top of its task gets this Intent
		// instead of a new copy being launched.
		shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		
		
//#####################################################################
		// Verify Android OS Version number and call corresponding methods
		
		// for Android-OS 8.0 and later, version code 26
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

			Icon ic = Icon.createWithResource(getApplicationContext(), R.mipmap.ic_shortcut_webcams);
			ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);
			
			// The webcam label is used as the shortcut id and as both labels, so a different
			// resource language gives a different id.
			ShortcutInfo pinShortcutInfo =
					new ShortcutInfo.Builder(this, context.getString(R.string.shortcut_webcams_text))
					.setShortLabel(context.getString(R.string.shortcut_webcams_text))
					.setLongLabel(context.getString(R.string.shortcut_webcams_text))
					.setIcon(ic)
					.setIntent(shortcutIntent)
					.build();
			
			// The system's result Intent for the shortcut becomes a broadcast PendingIntent that
			// is sent back once pinning succeeds.
			Intent pinnedShortcutCallbackIntent = shortcutManager.createShortcutResultIntent(pinShortcutInfo);

			PendingIntent successCallback = PendingIntent.getBroadcast(getApplicationContext(), /* request code */ 0,
					pinnedShortcutCallbackIntent, /* flags */ 0);
			
			// Without a setResult call on this path, the caller gets the default cancelled result.
			shortcutManager.requestPinShortcut(pinShortcutInfo, successCallback.getIntentSender());
		
//#####################################################################
		// for Android-OS < 8.0		
		} else {

			String shortcutTitle = context.getString(R.string.shortcut_webcams_text);

			Parcelable icon = Intent.ShortcutIconResource.fromContext(context, R.drawable.ic_shortcut_webcams);

			// The target Intent, name and icon resource travel in the legacy extras that a
			// launcher reads.
			result = new Intent();
			result.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
			result.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutTitle);
			result.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
			result.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
			setResult(RESULT_OK, result);
		}
		
		

		// Both paths finish in onCreate; on the legacy path this returns the result set above.
		finish();
	}

}
