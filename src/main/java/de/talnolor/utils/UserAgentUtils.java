/*
 * Builds the HTTP user agent from the http.agent system property, or from AppUtils' default when
 * that is unset. When UAVERSIONSTRING is configured, it prefixes the configured string and the
 * app's version code.
 */
package de.talnolor.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import de.talnolor.app.MainConfig;

public class UserAgentUtils {

    public static String getUserAgent(Context context) {
        // Configure the user agent:
        String userAgent = System.getProperty("http.agent", AppUtils
                .getDefaultUserAgent());
        if (!MainConfig.instance.hasKey("UAVERSIONSTRING")) {
            return userAgent;
        }
        PackageManager manager = context.getPackageManager();
        String name = context.getPackageName();
        PackageInfo info;
        try {
            info = manager.getPackageInfo(name, 0);
        } catch (PackageManager.NameNotFoundException e) {
            info = null;
        }
        // If the package info cannot be read, the plain agent is returned; otherwise, say, config
        // "App" and versionCode 42 put "App/42 (Android_" plus the release and ") " before it.
        if (info != null) {
            userAgent = MainConfig.instance.getString("UAVERSIONSTRING") + "/" + info.versionCode
                    + " (Android_" + Build.VERSION.RELEASE + ") " + userAgent;
        }
        return userAgent;
    }
}
