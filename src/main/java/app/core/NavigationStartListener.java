package app.core;

/**
 * A navigation listener that is also told when navigation could not start.
 */
public interface NavigationStartListener {
    enum StartStatus {
        NO_CONNECTION,
        CONNECTION_EXPIRED
    }

    void onStateChanged(StartStatus status);
}
