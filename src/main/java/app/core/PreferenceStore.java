package app.core;

import android.content.Context;

import de.talnolor.utils.AppUtils;

import java.util.Properties;

/**
 * Read-only settings taken from the haf_config_merge resource table. Construction throws if the
 * table cannot be read.
 */
public final class PreferenceStore implements Settings2 {
    public final Properties properties;

    public PreferenceStore(Context context) {
        Properties readResourceTable = AppUtils.readResourceTable(context, "haf_config_merge");
        this.properties = readResourceTable;
        if (readResourceTable == null) {
            throw new IllegalStateException("reading haf_config_merge failed");
        }
    }

    public final boolean getBoolean(String str, boolean z) {
        // 0 and 1 are read as false and true, anything else falls back to the default
        int i;
        try {
            // A missing key yields null, which parseInt rejects, so the default is used. For
            // example, "1" gives true, while "yes" or "2" gives the default.
            i = Integer.parseInt(getStringOrDefault(str, null));
        } catch (Exception unused) {
            i = 2;
        }
        return i == 0 ? false : i == 1 ? true : z;
    }

    public final String getStringOrDefault(String str, String str2) {
        return this.properties.containsKey(str) ? this.properties.getProperty(str) : str2;
    }
}
