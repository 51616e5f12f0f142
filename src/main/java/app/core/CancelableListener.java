/*
 * Extends StateChangeListener2 with one extra callback, onCancel, for cancellation.
 */
package app.core;

public interface CancelableListener extends StateChangeListener2 {
    void onCancel();
}
