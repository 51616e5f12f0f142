/*
 * Callback for a state change, passing a boolean last flag and the current int value.
 */
package app.core;

public interface StateChangeListener2 {

	void onStateChanged(boolean last, int current);
}
