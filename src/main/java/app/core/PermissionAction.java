package app.core;

/**
 * A step of a permission request (e.g. a rationale dialog) taken before the system request.
 */
public interface PermissionAction {
    /** Whether the step applies to these check results. */
    boolean isActionEnabled(PermissionCheckResultMap permissionCheckResults);

    /** Runs the step; the callback tells whether the request goes on. */
    void onAction(PermissionCheckResultMap permissionCheckResults, BooleanCallback2 callback);
}
