/*
 * Implements PermissionManager for the notification permission alone. The managed list holds only
 * POST_NOTIFICATIONS, and the check fills a one-entry map with whether the context holds it.
 */
package app.core

import android.Manifest
import android.content.Context
import de.talnolor.utils.hasPermission
class NotificationPermissionChecker(private val context: Context) : PermissionManager {

    private val managedPermissions = arrayOf(Manifest.permission.POST_NOTIFICATIONS)


    override fun areAllPermissionsGranted(): Boolean {
        throw NullPointerException()
    }

    override fun checkManagedPermissions(): PermissionCheckResultMap {
        // Capacity 1 matches the single managed permission.
        val result = PermissionCheckResultMap(1)

        result[Manifest.permission.POST_NOTIFICATIONS] = context.hasPermission(Manifest.permission.POST_NOTIFICATIONS)
        return result
    }

    override fun getManagedPermissions(): Array<String> {
        return managedPermissions
    }
}
