/*
 * Picks an app locale from the system's preferred languages and the language codes the config
 * lists under LANGS, then returns a context whose resources use that locale. initSystemLanguages
 * must run before setupLocale, because setupLocale reads the lateinit list it stores and would
 * throw otherwise.
 */
package de.talnolor.app

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import androidx.core.os.ConfigurationCompat
import androidx.core.os.LocaleListCompat
import java.util.Locale

object LocaleUtils {
    private lateinit var systemLanguagesWithRegion: LocaleListCompat

    @JvmStatic
    fun initSystemLanguages(configuration: Configuration) {
        systemLanguagesWithRegion = ConfigurationCompat.getLocales(configuration)
    }

    @SuppressLint("AppBundleLocaleChanges")
    @JvmStatic
    fun setupLocale(context: Context): Context {
        val availableCodes = MainConfig.getInstance().getStringArray("LANGS", "")
        val currentLocale = ConfigurationCompat.getLocales(Resources.getSystem().configuration)[0]
        // For Chinese, matching on bare "zh" returns the first system entry with that language,
        // region included.
        val selectedLocale = if ("zh" == currentLocale?.language && "zh" in availableCodes) {
            systemLanguagesWithRegion.getFirstMatch(arrayOf("zh"))
        } else {
            systemLanguagesWithRegion.getFirstMatch(availableCodes).let { selectedLocale ->
                if ("en" !in availableCodes && selectedLocale?.language == "en") {
                    LocaleListCompat.create(*Locale.getAvailableLocales()).getFirstMatch(availableCodes)
                } else {
                    selectedLocale
                }
            }
        }

        if (selectedLocale != null) {
            Locale.setDefault(selectedLocale)
            val resources = context.resources
            val currentConfig = resources.configuration
            // The caller's context is returned unchanged when its resources already use the chosen
            // locale.
            if (currentConfig.locales.get(0) == selectedLocale) {
                return context
            }
            val config = Configuration(currentConfig)
            config.setLocale(selectedLocale)
            return context.createConfigurationContext(config)
        }

        return context
    }
}
