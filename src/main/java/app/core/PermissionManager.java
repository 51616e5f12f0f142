/*
 * Contract for a component that manages a set of permissions, reports whether all are granted and
 * returns per-permission check results.
 */
package app.core;

public interface PermissionManager {
    boolean areAllPermissionsGranted();
    String[] getManagedPermissions();
    PermissionCheckResultMap checkManagedPermissions();
}
