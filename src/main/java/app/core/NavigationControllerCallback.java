/*
 * Single-method callback that hands a NavigationController to onResult.
 */
package app.core;

public interface NavigationControllerCallback {
    void onResult(NavigationController navigationController);
}
