/*
 * Creates a home-screen shortcut that reopens UnterwegsActivity on the ROUTE sub app with the
 * 99haconroute favourite list, then finishes without showing a layout. From Android 8.0 the
 * shortcut is pinned through ShortcutManager. On older systems a legacy install-shortcut Intent
 * goes back to the calling launcher as the activity result. One launch Intent, built first, is
 * embedded in whichever form is chosen.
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

public class ShortcutRoute extends Activity {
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
		shortcutIntent.putExtra("shortcutFavNameData", "99haconroute");
		shortcutIntent.putExtra("shortcutSubapp", "ROUTE");
		// Single-top lets an UnterwegsActivity that is already on top of its task take this Intent
		// itself rather than have a second copy started.
		shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		
		
		//#####################################################################
		// Verify Android OS Version number and call corresponding methods
		
		// for Android-OS 8.0 and later, version code 26
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			
			Icon ic = Icon.createWithResource(getApplicationContext(), R.mipmap.ic_shortcut_route);
			
			ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);
			
			// The route label string is the shortcut id as well as its short and long label, so
			// the id changes with the resource language.
			ShortcutInfo pinShortcutInfo =
					new ShortcutInfo.Builder(this, context.getString(R.string.shortcut_route_text))
					.setShortLabel(context.getString(R.string.shortcut_route_text))
					.setLongLabel(context.getString(R.string.shortcut_route_text))
					.setIcon(ic)
					.setIntent(shortcutIntent)
					.build();

			// The system fills in this Intent to describe the shortcut. Wrapped as a broadcast, it
			// becomes the callback that is sent when the user accepts the pin.
			Intent pinnedShortcutCallbackIntent = shortcutManager.createShortcutResultIntent(pinShortcutInfo);

			PendingIntent successCallback = PendingIntent.getBroadcast(getApplicationContext(), /* request code */ 0,
					pinnedShortcutCallbackIntent, /* flags */ 0);

			// No result is set on this path, so the caller receives the default cancelled result.
			shortcutManager.requestPinShortcut(pinShortcutInfo, successCallback.getIntentSender());
			
		//#####################################################################
		// for Android-OS < 8.0	
		}else{

			String shortcutTitle = context.getString(R.string.shortcut_route_text);

			Parcelable icon = Intent.ShortcutIconResource.fromContext(context, R.drawable.ic_shortcut_route);

			// The legacy extras carry the target Intent, title and icon resource for a launcher to
			// install.
			result = new Intent();
			result.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
			result.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutTitle);
			result.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
			result.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
			setResult(RESULT_OK, result);
		}//#####################################################################

		// Both branches finish here in onCreate; on older systems this delivers the result set
		// above.
		finish();
	}

}
