package app.core;

/**
 * onAction reports completion through the callback instead of returning, so it can finish later.
 */
public interface ActionCallback3 {
    /**
     * Checks whether this action can be executed.
     * @param permissionCheckResultMap The current state of every permission
     * @return true if the action can be executed
     */
    boolean isActionEnabled(PermissionCheckResultMap permissionCheckResultMap);

    /**
     * The actual action that should be performed.
     * @param permissionCheckResultMap The current state of every permission
     * @param callback A callback to notify when the action is finished.
     */
    void onAction(PermissionCheckResultMap permissionCheckResultMap, BooleanCallback2 callback);
}
