package app.core;

/**
 * Receives a value loaded from the customer storage.
 */
public interface CustomerStorageLoadListener {
    void onLoaded(String group, String value);
}
