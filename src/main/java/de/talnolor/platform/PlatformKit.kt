package de.talnolor.platform

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import de.talnolor.android.R
import de.talnolor.positioning.LocationService
import java.util.Locale
import de.talnolor.utils.viewUrl

/**
 * Base for platform specific services. Subclasses supply the store URL prefixes, the location
 * service and the error message, and the shared store and dialog logic builds on them.
 */
abstract class PlatformKit {

    /**
     * Get the platform we run on.
     *
     */
    abstract val platform: Platform

    /**
     * Get version of underlying service API.
     *
     * @param context any context to retrieve information
     * @return version information string
     */
    abstract fun getServicesVersion(context: Context): String

    /**
     * Get version prefix string for diagnostics.
     *
     * @param context any context to retrieve a resource string
     * @return prefix string of version
     */
    abstract fun getServicesVersionPrefix(context: Context, localize: Boolean): String

    /**
     * Create a platform specific location service instance.
     */
    abstract fun getLocationService(context: Context): LocationService?

    /**
     * Opens store review for the application
     */
    abstract fun openStoreReview(activity: Activity)

    /**
     * Get url to application store platform specific.
     *
     * @return url prefix to which an app id is appended
     */
    protected abstract val storeAppUrl: String?

    /**
     * Get url to application store web page.
     *
     * @return url prefix to which an app id is appended
     */
    protected abstract val storeWebUrl: String?

    /**
     * Get string resource id for a platform specific location service error
     * dialog.
     *
     * @return user interface string for location service error dialog
     */
    protected abstract val locationServiceErrorMessageId: Int

    /**
     * Shows an alert dialog asking the user if he wants to open the settings
     * app. Intended for location service errors.
     *
     * @param context an activity that acts as context for this dialog
     */
    fun showLocationServiceErrorDialog(context: Context) {
        // AlertDialog needs an activity context to be shown. The negative button has no listener,
        // so it only dismisses the dialog.
        AlertDialog.Builder(context)
                .setTitle(R.string.haf_gps_off_title)
                .setMessage(locationServiceErrorMessageId)
                .setPositiveButton(R.string.haf_yes) { dialog, which -> openLocationSettings(context, dialog, which) }
                .setNegativeButton(R.string.haf_no, null)
                .show()
    }

    /**
     * Determine if there is any application store available.
     *
     * @param context any Context to query the be store app
     * @return true, if an application store can be opened
     */
    fun isStoreAvailable(context: Context): Boolean {
        // Only the bare store prefix is resolved, with no app id, so this tests whether any
        // installed app handles the store URL scheme.
        val queryStore = Intent(Intent.ACTION_VIEW, Uri.parse(storeAppUrl))
        // MATCH_DEFAULT_ONLY limits the match to activities in CATEGORY_DEFAULT, which are the
        // ones startActivity would actually launch.
        return context.packageManager.resolveActivity(queryStore,
                PackageManager.MATCH_DEFAULT_ONLY) != null
    }

    /**
     * Opens an application store to view the specified app in an app store.
     *
     * @param context an application activity
     * @param appId   the id of the app to be viewed
     * @return true, if the application store is started
     */
    open fun openStoreForApp(context: Context, appId: String, browserFallback: Boolean = false, flags: Int = 0): Boolean {
        val viewStore = context.viewUrl(storeAppUrl + appId, flags)
        // The web page is tried only when the store app could not be opened and browserFallback is
        // set. Otherwise a failed store launch returns false.
        return if (viewStore) true else if (browserFallback) context.viewUrl(storeWebUrl + appId, flags) else false
    }

    /**
     * Retrieves a string in the current locale or, if not localized, in English.
     *
     * @param resId resource id to load string from
     * @return localized string
     */
    fun Context.getLocalizedString(resId: Int, localize: Boolean): String {
        // The app's own configuration is copied rather than changed, so other qualifiers such as
        // density and orientation still apply.
        val config: Configuration = resources.configuration
        // When localize is false, English is forced, so diagnostic text reads the same whatever
        // the device language is.
        val lang: Locale = if (localize) config.locale else Locale.ENGLISH

        val localeConfig = Configuration(config)
        localeConfig.setLocale(lang)
        // A separate configuration context is used so that this locale never affects the caller's
        // resources.
        val localizedContext = createConfigurationContext(localeConfig)

        return localizedContext.getString(resId)
    }

    companion object {
        /**
         * The dialog and which parameters are unused. They are here only to match the button click
         * listener signature.
         */
        private fun openLocationSettings(context: Context, dialog: DialogInterface, which: Int) {
            val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
            // If no activity handles the location settings action, the launch fails and the error
            // is swallowed, so the dialog just closes.
            try {
                context.startActivity(intent)
            } catch (e: Exception) {
            }
        }
    }
}
