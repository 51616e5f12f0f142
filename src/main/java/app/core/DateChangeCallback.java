package app.core;

/**
 * Told when the user has picked a new date or time.
 */
public interface DateChangeCallback {
    void onAction();
}
