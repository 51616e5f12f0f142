/*
 * Reports whether the camera permission is granted, acting as a PermissionManager that covers only
 * that one permission. Each check asks AppUtils.hasPermission on every call, so results follow the
 * current grant state rather than a cached one.
 */
package app.core;

import android.Manifest;
import android.content.Context;

import de.talnolor.utils.AppUtils;

public final class CameraPermissionChecker implements PermissionManager {

    public final Context context;
    public final String[] managedPermissions = new String[] { Manifest.permission.CAMERA };

    public CameraPermissionChecker(Context context) {
        this.context = context;
    }

    @Override
    public String[] getManagedPermissions() {
        return managedPermissions;
    }

    @Override
    public boolean areAllPermissionsGranted() {
        return AppUtils.hasPermission(context, Manifest.permission.CAMERA);
    }

    @Override
    public PermissionCheckResultMap checkManagedPermissions() {
        // The map is sized from managedPermissions, so its single slot fits the one camera entry
        // put next.
        PermissionCheckResultMap result = new PermissionCheckResultMap(managedPermissions.length);
        result.put(Manifest.permission.CAMERA, AppUtils.hasPermission(context, Manifest.permission.CAMERA));
        return result;
    }

}
