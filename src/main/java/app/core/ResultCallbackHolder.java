/*
 * Single-method callback that receives a PermissionCheckResultMap.
 */
package app.core;

public interface ResultCallbackHolder {
    void onResult(PermissionCheckResultMap incoming);
}
