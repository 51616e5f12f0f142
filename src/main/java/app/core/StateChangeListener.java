/*
 * Listener notified with a lifecycle state value.
 */
package app.core;

public interface StateChangeListener {
    /**
     * @param newState New state
     */
    void onStateChanged(LifecycleState newState);

    enum LifecycleState {
        NOT_STARTED,
        NOT_PAUSED,
        NOT_RESUMED
    }
}
