/*
 * Callback that reports a selected position as an int.
 */
package app.core;

public interface ValueListener {
    void onPositionSelected(int position);
}
