/*
 * Callback that receives a single flag saying whether something became active.
 */
package app.core;

public interface StateChangeCallback {

    void onStateChanged(boolean isActive);

}
