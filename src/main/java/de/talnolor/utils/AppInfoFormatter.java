package de.talnolor.utils;

import android.content.Context;
import android.os.Build;

import de.talnolor.android.R;

import java.util.TimeZone;

/**
 * Only reads app resources, device build data and the default time zone, so each call reflects the
 * state at that moment.
 */
public class AppInfoFormatter {

    /**
     * Copyright text suitable to be displayed in any app info dialog or screen.
     *
     * @return The app's copyright notice.
     */
    public static String getCopyrightString(Context context) {
        return context.getString(R.string.haf_info_copyright, AppUtils.getVersionBuildYear());
    }

    /**
     * The language the app's ui is displayed in.
     */
    public static String getLanguage(Context context) {
        // Read from a localized string resource, so this is the language whose resources were
        // resolved, which can differ from the device locale.
        return context.getString(R.string.haf_config_language_key2);
    }

    /**
     * This returns an identifier string as defined by IETF BCP47.
     */
    public static String getLocale(Context context) {
        // Uses the configuration's primary locale; German in Germany yields "de-DE".
        return context.getResources().getConfiguration().locale.toLanguageTag();
    }

    /**
     * This returns the device model / marketing name of the device the app is installed on.
     */
    public static String getModelName() {
        return Build.MODEL;
    }

    /**
     * This returns an identifier as defined by the tz database.
     */
    public static String getTimezone() {
        // Read on each call, so a changed device time zone shows up, e.g. "Europe/Berlin".
        return TimeZone.getDefault().getID();
    }
}
