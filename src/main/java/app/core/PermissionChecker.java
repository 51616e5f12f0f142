package app.core;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import de.talnolor.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/** Checker for the permissions configured to be checked on app start. */
public final class PermissionChecker implements PermissionManager {

	/** Configured list of runtime permissions that should be checked on app start. */
	public final String[] permissions;

	/** Context used for permission and C2DM opt-in checks. */
	public final Context context;

	/** Loads the managed permissions together with notification permission when opted in. */
	public PermissionChecker(AppCompatActivity activity) {

		// Must be set before buildPermissionList, which reads the push opt-in through it.
		context = activity;

		permissions = buildPermissionList();
	}

	/** Builds the ordered permission list used for checks. */
	public final String[] buildPermissionList() {

		// Fine location is the default passed when reading the configured list.
		String[] configuredPermissions = AppConfig.instance.getStringArray(
				"CHECKED_PERMISSIONS_ON_APP_START",
				Manifest.permission.ACCESS_FINE_LOCATION
		);

		// Notification permission, when added, comes first, ahead of the configured ones.
		List<String> unifiedList = new ArrayList<>(configuredPermissions.length);

		// Request notification permission only if the user agreed to push messages
		if (C2dmPreferences.hasUserAgreed(context) &&
				Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// Added only from Android 13 on, where notifications need a runtime permission.
			unifiedList.add(Manifest.permission.POST_NOTIFICATIONS);
		}

		for (String configuredPermission : configuredPermissions) {
			// Empty entries from the configuration are dropped.
			if (!TextUtils.isEmpty(configuredPermission)) {
				unifiedList.add(configuredPermission);
			}
		}

		return unifiedList.toArray(new String[unifiedList.size()]);
	}

	/** Gathers the grant result for every managed permission once, without starting a request. */
	@Override
	public final PermissionCheckResultMap checkManagedPermissions() {

		// Reads each permission's current state; nothing is requested from the user.
		PermissionCheckResultMap resultMap = new PermissionCheckResultMap(permissions.length);
		for (String p : permissions) {
			resultMap.put(p, AppUtils.hasPermission(context, p));
		}
		return resultMap;
	}

	@Override
	public final String[] getManagedPermissions() {

		return permissions;
	}

	@Override
	public final boolean areAllPermissionsGranted() {

		throw new NullPointerException();
	}
}
