/*
 * Names three cases: contact permission, start location set, target location set.
 */
package app.core;

public enum LocationPermissionType {
    CONTACT_PERMISSION,
    LOCATION_START_SET,
    LOCATION_TARGET_SET
}
