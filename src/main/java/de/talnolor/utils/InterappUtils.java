/*
 * Builds deep-link URLs in this app's inter-app scheme from request parameters, and launches other
 * apps by package, activity or URI. Connection requests become a "query" link carrying target,
 * start and first via; departure-board requests become a "stboard" link; both then get date and
 * time appended. Other helpers ask the PackageManager whether two fixed partner packages are
 * installed, and open their store pages through the platform kit.
 */
package de.talnolor.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import de.talnolor.android.R;
import de.talnolor.data.Location;

import app.core.ConnectionRequestParams;
import app.core.CalendarTime;
import app.core.FileNames;
import app.core.RequestParams2;
import app.core.PlatformKitHolder;
import app.core.PossibleDestinationsRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

public class InterappUtils {

    private static final String PACKAGE_FLINKSTER = "de.bahn.flinkster";
    private static final String PACKAGE_CALLABIKE = "de.bahn.callabike";

    public static void openCallABikeInGooglePlay(Context context) {
        PlatformKitHolder.platformKit.openStoreForApp(context, PACKAGE_CALLABIKE, false, 0);
    }

    public static void openFlinksterInGooglePlay(Context context) {
        PlatformKitHolder.platformKit.openStoreForApp(context, PACKAGE_FLINKSTER, false, 0);
    }

    public static boolean isCallABikeInstalled(Context context) {
        return isAppInstalled(context, PACKAGE_CALLABIKE);
    }

    public static boolean isFlinksterInstalled(Context context) {
        return isAppInstalled(context, PACKAGE_FLINKSTER);
    }

    public static boolean isAppInstalled(Context context, String appPackageName) {
        boolean installed = false;
        // A null package name gives false without querying; otherwise a NameNotFoundException from
        // the package-info lookup means the app is absent.
        if (appPackageName != null) {
            PackageManager manager = context.getPackageManager();
            try {
                manager.getPackageInfo(appPackageName, PackageManager.GET_ACTIVITIES);
                installed = true;
            } catch (PackageManager.NameNotFoundException e) {
                // Application isn't installed
            }
        }
        return installed;
    }

    /**
     * Diese Methode erzeugt Deeplink.
     *
     * @param r       Historyverforderungsdaten
     */

    public static String createInterAppUrlFromRequestParams(Context context, RequestParams2 r, boolean withStart) {
        String deeplink = createInterAppUrlFromRequestParams(context, r);
        // "&start" is appended only when a link was built, so unsupported request types still
        // return null and empty links stay empty.
        if (!TextUtils.isEmpty(deeplink) && withStart) {
            deeplink = FileNames.concat(deeplink, "&start");
        }
        return deeplink;
    }

    public static String createInterAppUrlFromRequestParams(Context context, RequestParams2 r) {
        String stationUrl = null;
        StringBuilder strbuilder = new StringBuilder();

        strbuilder.append(context.getResources().getString(R.string.haf_interapp_intent_filter_scheme));
        strbuilder.append("://");

        if (r instanceof ConnectionRequestParams) {
            final ConnectionRequestParams cr = (ConnectionRequestParams) r;

            strbuilder.append("query");
            strbuilder.append('?');

            // The array order fixes both the order of parameters in the URL and which prefix each
            // location gets: target "Z", start "S", via "V". Only the first via is included.
            Location[] locationsDestStart = new Location[]{cr.getTarget(), cr.getStart(), cr.getVia(0)};
            String prefixes[] = {"Z", "S", "V"};
            for (int i = 0; i < locationsDestStart.length; i++) {
                String prefix = prefixes[i];
                Location loc = locationsDestStart[i];
                if (loc != null) {
                    // The target's parameters carry no leading "&" because they follow "?"
                    // directly.
                    if (i > 0) {
                        strbuilder.append("&");
                    }
                    strbuilder.append(prefix);
                    strbuilder.append("=");
                    strbuilder.append(Uri.encode(loc.getName()));
                    // Location types other than 2 and 3 add no type flag.
                    if (loc.getType() == 2) {
                        strbuilder.append("&");
                        strbuilder.append(prefix);
                        strbuilder.append("ADR=1");
                    } else if (loc.getType() == 3) {
                        strbuilder.append("&");
                        strbuilder.append(prefix);
                        strbuilder.append("POI=1");
                    }
                    // Coordinates are written as the integer E6 values, with longitude as the X
                    // parameter and latitude as the Y parameter.
                    if (loc.getGeoPoint() != null) {
                        strbuilder.append("&");
                        strbuilder.append(prefix);
                        strbuilder.append("X=");
                        strbuilder.append(loc.requireGeoPoint().getLongitudeE6());
                        strbuilder.append("&");
                        strbuilder.append(prefix);
                        strbuilder.append("Y=");
                        strbuilder.append(loc.requireGeoPoint().getLatitudeE6());
                    }
                    // A station number of 0 is treated as absent and is omitted.
                    if (loc.getStationNumber() != 0) {
                        strbuilder.append("&");
                        strbuilder.append(prefix);
                        strbuilder.append("ID=");
                        strbuilder.append(loc.getStationNumber());
                    }
                }
            }
            strbuilder.append("&timeSel=");
            strbuilder.append(cr.isDepart() ? "depart" : "arrive");
        } else if (r instanceof PossibleDestinationsRequest) {
            strbuilder.append("stboard");
            strbuilder.append('?');

            Location loc = r.getStart();
            if (loc != null) {
                strbuilder.append("input=");
                strbuilder.append(Uri.encode(loc.getName()));
                if (loc.getStationNumber() != 0) {
                    strbuilder.append("&inputID=");
                    strbuilder.append(loc.getStationNumber());
                }
            }

            strbuilder.append("&boardType=");
            strbuilder.append(r.isDepart() ? "dep" : "arr");
        } else {
            // Any other request type leaves no builder, so both later blocks are skipped and null
            // is returned.
            strbuilder = null;
        }

        if (strbuilder != null) {
            CalendarTime d = r.getDate();
            if (d != null) {
                strbuilder.append("&date=");
                // Date and time use fixed German-locale patterns: day.month.two-digit-year and
                // 24-hour HH:mm.
                strbuilder.append(d.formatWithLocale("dd.MM.yy", Locale.GERMAN));
                strbuilder.append("&time=");
                strbuilder.append(d.formatWithLocale("HH:mm", Locale.GERMAN));
            }
        }

        if (strbuilder != null) {
            stationUrl = strbuilder.toString();
        }

        return stationUrl;
    }

    public static Uri createInterAppUriForReconstruction(Context context, String ctx) {
        // The reconstruction context is URL-encoded as UTF-8 so it travels as a single query
        // value. UTF-8 is a charset every Java platform must support, so the catch branch does not
        // run in practice.
        final String url = FileNames.concat(context.getString(R.string.haf_inter_app_scheme) + "://", "query?method=recon&ctx=");
        try {
            return Uri.parse(url + URLEncoder.encode(ctx, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    public static boolean makeInterappCall(Context context, String packageName, String activityName, String toSend) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(toSend));
            // When only an activity name is given, the component is resolved inside this app's own
            // package.
            if (!TextUtils.isEmpty(activityName)) {
                intent.setClassName(TextUtils.isEmpty(packageName) ? context.getPackageName() : packageName, activityName);
            }
            if (!TextUtils.isEmpty(packageName)) {
                intent.setPackage(packageName);
            }

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
