/*
 * Chooses the LocationService the app uses. If the gps_fake_enable debug preference is on and both
 * fake coordinates parse, it wraps the default service in a ProxyLocationService with those
 * coordinates. Otherwise it returns the platform kit's service, or a shared
 * AndroidLocationService.
 */
package de.talnolor.positioning;

import android.content.Context;

import app.core.AndroidLocationService;
import app.core.DebugPrefsKt;
import app.core.PlatformKitHolder;
import app.core.ProxyLocationService;

public class LocationServiceFactory {

    public static LocationService getLocationService(Context context) {

        context = context.getApplicationContext();

        if (DebugPrefsKt.getBoolPref("gps_fake_enable")) {
            Double lat = null;
            Double lon = null;

            try {
                // The comma becomes a dot, so an entry like 52,52 parses as 52.52; any parse
                // failure leaves lat null.
                lat = Double.parseDouble(DebugPrefsKt.getPref("gps_fake_lat").replace(",", "."));
            } catch (Exception ignored) {
                // preference not available, leaving value null
                DebugPrefsKt.getPref("gps_fake_lat");
            }

            try {
                lon = Double.parseDouble(DebugPrefsKt.getPref("gps_fake_lon").replace(",", "."));
            } catch (Exception ignored) {
                // preference not available, leaving value null
                DebugPrefsKt.getPref("gps_fake_lon");
            }

            // Both coordinates must parse; if either is null the fake setting is ignored and the
            // default service is used.
            if (lon != null && lat != null) {
                return new ProxyLocationService(context, getDefaultLocationService(context), lat, lon);
            }
        }

        return getDefaultLocationService(context);
    }

    // Uses the configured provider, falling back to a shared AndroidLocationService for the application context
    private static LocationService getDefaultLocationService(Context context) {
        LocationService locationService = PlatformKitHolder.platformKit.getLocationService(context);
        if (locationService == null) {
            Context applicationContext = context.getApplicationContext();
            synchronized (AndroidLocationService.class) {
                LocationService instance = AndroidLocationService.instance;
                // The cached instance is rebuilt when there is none or it was made for another
                // application context; the lock keeps two callers from building it at once.
                if (instance == null || applicationContext != instance.context) {
                    AndroidLocationService.instance = new AndroidLocationService(applicationContext);
                }
            }
            locationService = AndroidLocationService.instance;
        }
        return locationService;
    }
}
