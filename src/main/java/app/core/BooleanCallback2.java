/*
 * Callback interface delivering a single boolean value when something changes.
 */
package app.core;

public interface BooleanCallback2 {
    void onChanged(boolean value);
}
