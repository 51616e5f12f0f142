/*
 * Supplies the Google Play variant of the platform hooks: store links use the market scheme with
 * the Play web page as the fallback, the services version is read from the installed Google Play
 * services package, and a location service is handed out only when Play services report success.
 * The version prefix text goes through the base class's locale-aware string lookup.
 */
package de.talnolor.platform

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import de.talnolor.android.R
import de.talnolor.positioning.LocationService

class PlatformKitImpl : PlatformKit() {
    override val platform: Platform = Platform.GOOGLE
    override val storeAppUrl: String = "market://details?id="
    override val storeWebUrl: String = "https://play.google.com/store/apps/details?id="

    override fun getServicesVersion(context: Context): String {
        // Stays "missing" when the package is not installed, because NameNotFoundException is
        // swallowed.
        var version = "missing"
        try {
            val info = context.packageManager.getPackageInfo("com.google.android.gms", 0)
            // For example, versionName "1.0" with versionCode 5 gives "1.0 (Code: 5)".
            version = info.versionName + " (Code: " + info.versionCode + ")"
        } catch (ignored: PackageManager.NameNotFoundException) {
        }
        return version
    }

    override fun getServicesVersionPrefix(context: Context, localize: Boolean): String {
        return context.getLocalizedString(R.string.haf_settings_info_play_services, localize)
    }

    override fun getLocationService(context: Context): LocationService?
    {
        var locationService: LocationService? = null
        val googleApiAvailable = GoogleApiAvailability.getInstance()
        // Any result other than SUCCESS leaves the result null, so callers must cope with having
        // no location service.
        if (googleApiAvailable.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
            locationService = FusedGoogleLocationService.getInstance(context)
        }
        return locationService
    }

    override val locationServiceErrorMessageId: Int = R.string.haf_error_current_position_show_settings

    override fun openStoreReview(activity: Activity) {
        // Reviews target this app's own package id, with the browser fallback enabled and no extra
        // intent flags.
        openStoreForApp(activity, activity.packageName, true, 0)
    }
}
