/*
 * Supplies a new LocationPermissionChecker, built on the host's context, each time it is invoked.
 */
package app.core

import de.talnolor.app.permission.LocationPermissionChecker

class LocationPermissionFactory(private val permissionHost: FlyoutActions) :
    () -> LocationPermissionChecker {
    override fun invoke(): LocationPermissionChecker =
        LocationPermissionChecker(permissionHost.context)
}
