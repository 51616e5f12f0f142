/*
 * Builds location providers; createConfiguredProvider reads the app preferences on every call and
 * returns a LocationResolver in offline mode, otherwise a LocationRequester.
 */
package app.core

import android.content.Context

import de.talnolor.app.AppPreferences

object ProviderFactory4 {
    @JvmStatic
    fun createProvider(context: Context): LocationRequester {
        return LocationRequester(context)
    }

    @JvmStatic
    fun createConfiguredProvider(context: Context): LocationSource {
        val preferences = AppPreferences.getInstance()
        return if (preferences.isOfflineModeActive()) {
            LocationResolver(context)
        } else {
            LocationRequester(context)
        }
    }
}
