package app.core;

/**
 * Read access to the app's configuration values.
 */
public interface Settings2 {
    boolean getBoolean(String key, boolean defaultValue);

    String getStringOrDefault(String key, String defaultValue);
}
