/*
 * Reports that the app came to the foreground and which screen reader, if any, is running. It
 * matches the colon-separated setting of enabled services against installed accessibility services
 * that give spoken feedback, reduces the matches to package names, and maps a single match to a
 * tracking name.
 */
@file:JvmName("TrackingHelper")

package de.talnolor.utils

import android.accessibilityservice.AccessibilityServiceInfo
import android.content.ComponentName
import android.content.Context
import android.provider.Settings
import android.text.TextUtils
import android.view.accessibility.AccessibilityManager
import androidx.core.content.ContextCompat
import de.talnolor.tracking.Webbug

/**
 * Keys are package names, and a package not listed here is reported as unknown.
 */
private val screenReaderTrackingNames: Map<String, String> = mapOf(
    "com.google.android.marvin.talkback" to "talkback",
    "com.samsung.accessibility" to "samsungaccessibility",
    "com.bjbyhd.screenreader_huawei" to "huaweiscreenreader",
    "com.samsung.android.app.talkback" to "samsungaccessibility-old"
)

fun Context.trackAppInForeground() {
    Webbug.trackEvent("app-brought-to-front")

    val enabledServices: Set<String> = run {
        val accessibilityManager = ContextCompat.getSystemService(this, AccessibilityManager::class.java)
        // If touch exploration is off, the result is no screen reader, even when other
        // accessibility services are running.
        if (accessibilityManager == null || !accessibilityManager.isEnabled || !accessibilityManager.isTouchExplorationEnabled) {
            // Accessibility service is not enabled
            return@run emptySet()
        }

        val enabledServicesSetting: String =
            Settings.Secure.getString(contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES)

        if (enabledServicesSetting.isEmpty()) {
            // Accessibility service is not enabled
            return@run emptySet()
        }

        val colonSplitter = TextUtils.SimpleStringSplitter(':').apply {
            setString(enabledServicesSetting)
        }
        // Entries that do not parse as component names are dropped.
        val componentNames = colonSplitter.mapNotNull {
            ComponentName.unflattenFromString(it)
        }.toSet()

        // Checks only the spoken-feedback bit, because feedbackType can combine several flags.
        // Matching is by package alone, so any component of an enabled package counts.
        accessibilityManager.installedAccessibilityServiceList.filter { service ->
            service.feedbackType and AccessibilityServiceInfo.FEEDBACK_SPOKEN == AccessibilityServiceInfo.FEEDBACK_SPOKEN &&
                componentNames.any { component -> component.packageName == service.resolveInfo.serviceInfo.packageName }
        }.mapNotNull {
            // Collecting into a set makes two matching services from one package count once.
            it.resolveInfo.serviceInfo.packageName
        }.toSet()
    }

    val screenReaderType = when (enabledServices.size) {
        // No Accessibility services enabled
        0 -> "off"
        // Exactly one Accessibility service active
        1 -> screenReaderTrackingNames[enabledServices.first()] ?: "unknown"
        // At least two Accessibility services active
        else -> "unknown"
    }
    Webbug.trackEvent("accessibility-screenreader-used",
        Webbug.Attribute("type", screenReaderType))
}
