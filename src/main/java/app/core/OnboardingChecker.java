package app.core;

import android.content.Context;

import de.talnolor.app.AppPreferences;
import de.talnolor.app.permission.LocationPermissionChecker;

/**
 * A static method that determines whether onboarding is necessary based on certain conditions.
 */
public final class OnboardingChecker {
    /**
     * Onboarding is needed only if the feature flag is set (the default is false) and either the
     * stored onboarding preference is not "1" or some location permission is missing.
     */
    public static boolean needsOnboarding(Context context) {
        return AppConfig.getInstance().getBoolean("KIDSAPP_ENABLE_ONBOARDING", false) &&
            (!"1".equals(AppPreferences.getInstance().appSettingsStorage.get("kidsAppOnboarding")) ||
                !new LocationPermissionChecker(context).areAllPermissionsGranted());
    }
}
