/*
 * Answers permission queries for two location permissions by asking AppUtils.hasPermission about
 * each one with the stored Context. areAllPermissionsGranted stops at the first missing
 * permission, while checkManagedPermissions checks both and records each result.
 */
package de.talnolor.app.permission;

import android.Manifest;
import android.content.Context;

import app.core.PermissionCheckResultMap;
import app.core.PermissionManager;
import de.talnolor.utils.AppUtils;

/**
 * Manages the fine and coarse location permissions.
 */
public final class LocationPermissionChecker implements PermissionManager {

    public final Context context;
    public final String[] managedPermissions = new String[] {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION };

    public LocationPermissionChecker(Context context) {
        this.context = context;
    }

    @Override
    public String[] getManagedPermissions() {
        return managedPermissions;
    }

    @Override
    public boolean areAllPermissionsGranted() {
        // Fine location is checked before coarse; if fine is missing, coarse is never queried and
        // the result is false.
        for (String permission : managedPermissions) {
            if (!AppUtils.hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public PermissionCheckResultMap checkManagedPermissions() {
        // Sized to the number of managed permissions, which is two.
        PermissionCheckResultMap result = new PermissionCheckResultMap(managedPermissions.length);
        for (String permission : managedPermissions) {
            result.put(permission, AppUtils.hasPermission(context, permission));
        }
        return result;
    }
}
