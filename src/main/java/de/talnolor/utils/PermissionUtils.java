/*
 * Checks runtime permissions and sorts the app's requested dangerous permissions into groups for
 * asking. getDangerousPermissions reads the manifest requests through PackageManager.
 * getPermissionsState rates such a group by calling requiresPermission on each member.
 */
package de.talnolor.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Build;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public final class PermissionUtils {
    /** How much of a permission group is granted. */
    public enum PermissionGroupState {
        /**
         * GRANTED when every member is held, LIMITED when some are, REVOKED when none are.
         */
        GRANTED, LIMITED, REVOKED
    }

    /**
     * Members of this list end up in one shared group instead of groups of their own.
     */
    private static final List<String> LOCATION = Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);

    private PermissionUtils() {
    }

    /** False when the permission is granted or does not exist as a runtime permission on this system. */
    public static boolean requiresPermission(Context context, String permission) {
        // Before API 33 notifications need no runtime permission, so the permission counts as held
        // there.
        if (Manifest.permission.POST_NOTIFICATIONS.equals(permission) && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return false;
        }
        return ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED;
    }

    /** True unless the result says the notification permission was denied. */
    public static boolean hasNotificationPermission(Map<String, Boolean> result) {
        // A result with no notification entry gives null, which is not FALSE, so it counts as
        // granted.
        return !Boolean.FALSE.equals(result.get(Manifest.permission.POST_NOTIFICATIONS));
    }

    public static PermissionGroupState getPermissionsState(Context context, String[] permissions) {
        int granted = 0;
        for (String permission : permissions) {
            if (!requiresPermission(context, permission)) {
                granted++;
            }
        }
        // An empty array also lands here, since 0 granted of 0 gives GRANTED. Example: fine and
        // coarse held with background missing gives 2 of 3, which is LIMITED.
        if (granted == permissions.length) {
            return PermissionGroupState.GRANTED;
        }
        return granted > 0 ? PermissionGroupState.LIMITED : PermissionGroupState.REVOKED;
    }

    /**
     * The dangerous permissions the app requests, the location permissions as one group and each
     * other permission as a group of its own.
     */
    public static List<String[]> getDangerousPermissions(Context context) {
        List<String[]> groups = new ArrayList<>();
        List<String> location = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        try {
            // GET_PERMISSIONS is needed for requestedPermissions to be filled.
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions == null) {
                return groups;
            }
            for (String permission : info.requestedPermissions) {
                if (!isDangerous(pm, permission)) {
                    continue;
                }
                if (LOCATION.contains(permission)) {
                    location.add(permission);
                } else {
                    groups.add(new String[]{permission});
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Only getPackageInfo can throw here, before anything is added, so the result is
            // empty.
            return groups;
        }
        if (!location.isEmpty()) {
            // The location group goes first, with its members in manifest order.
            groups.add(0, location.toArray(new String[0]));
        }
        return groups;
    }

    private static boolean isDangerous(PackageManager pm, String permission) {
        try {
            PermissionInfo info = pm.getPermissionInfo(permission, 0);
            return (info.getProtection() & PermissionInfo.PROTECTION_DANGEROUS) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            // A permission the system does not know is treated as not dangerous and left out.
            return false;
        }
    }
}
