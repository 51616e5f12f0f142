/*
 * Read-only settings source backed by the properties in the haf_config_merge resource table.
 * Values are read as strings, and getBoolean accepts only "0" and "1".
 */
package app.core;

import android.content.Context;

import de.talnolor.utils.AppUtils;

import java.util.Properties;

public final class PreferenceStore implements Settings2 {
    public final Properties properties;

    public PreferenceStore(Context context) {
        Properties readResourceTable = AppUtils.readResourceTable(context, "haf_config_merge");
        this.properties = readResourceTable;
        if (readResourceTable == null) {
            // Fails at construction instead of leaving a null table for later reads.
            throw new IllegalStateException("reading haf_config_merge failed");
        }
    }

    public final boolean getBoolean(String key, boolean defaultValue) {
        // 0 and 1 are read as false and true, anything else falls back to the default
        int value;
        try {
            // A missing key gives null and a non-number fails to parse. Both land in the catch,
            // take the value 2 and fall back to the default; for example "yes" returns
            // defaultValue.
            value = Integer.parseInt(getStringOrDefault(key, null));
        } catch (Exception unused) {
            value = 2;
        }
        return value == 0 ? false : value == 1 ? true : defaultValue;
    }

    public final String getStringOrDefault(String key, String defaultValue) {
        // The default applies only when the key is absent; a key stored with an empty value
        // returns that empty string.
        return this.properties.containsKey(key) ? this.properties.getProperty(key) : defaultValue;
    }
}
