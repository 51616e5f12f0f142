/*
 * Reports the state of the single read-contacts permission: checkManagedPermissions asks AppUtils
 * whether it is granted and returns a one-entry map from permission name to the result.
 */
package app.core;

import android.Manifest;
import android.content.Context;

import de.talnolor.utils.AppUtils;

public final class ContactsPermission implements PermissionManager {
	public final String[] managedPermissions;
	public final Context context;

	public ContactsPermission(Context context) {
		// The managed list holds only READ_CONTACTS, the same permission checkManagedPermissions
		// checks.
		managedPermissions = new String[]{Manifest.permission.READ_CONTACTS};
		this.context = context;
	}

	@Override
	public final PermissionCheckResultMap checkManagedPermissions() {
		boolean hasPermission = AppUtils.hasPermission(context, Manifest.permission.READ_CONTACTS);
		PermissionCheckResultMap perms = new PermissionCheckResultMap(1);
		perms.put(Manifest.permission.READ_CONTACTS, hasPermission);
		return perms;
	}

	@Override
	public final String[] getManagedPermissions() {
		return this.managedPermissions;
	}

	@Override
	public final boolean areAllPermissionsGranted() {throw null;}
}
