package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.util.HashSet;

/**
 * This class wraps the Android SharedPreferences which
 * are used to save data locally in an easy manner.
 */
@SuppressWarnings({"ApplySharedPref", "unused"})
public class Badge implements KeyValueStore {

    // Read once in the constructor and never refreshed; clearAll writes this same value back.
    public final int dataVersion;
    public final SharedPreferences prefs;

    /**
     * Constructs a storage instance with the given name. The name is sanitized first.
     */
    public Badge(Context context, String name) {
        // The file name is "storage_" plus the sanitized name, e.g. "my-app" opens
        // "storage_my_app"; names that differ only in non-alphanumeric characters share one file.
        this(context.getSharedPreferences("storage_" + sanitizeName(name), Context.MODE_PRIVATE));
    }

    /**
     * Substitutes all non-alphanumeric characters in the given string with "_".
     *
     * @param name The name which should be sanitized.
     * @return The sanitized name.
     */
    public static String sanitizeName(String name) {
        // The length never changes: each char is replaced one for one, so "a b.c" becomes "a_b_c"
        // and each half of a surrogate pair becomes its own "_".
        StringBuilder result = new StringBuilder(name);
        for (int i = 0; i < result.length(); ++i) {
            if (!Character.isLetterOrDigit(result.charAt(i))) {
                result.setCharAt(i, '_');
            }
        }

        return result.toString();
    }

    public Badge(SharedPreferences prefs) {
        this.prefs = prefs;
        // Restore the data version. If it doesn't exist, use 1 (the first version) as the data version.
        boolean isNew = !prefs.contains(":data_version");
        dataVersion = prefs.getInt(":data_version", 1);
        if (isNew) {
            prefs.edit().putInt(":data_version", 1).apply();
        }
    }

    /**
     * Puts a String to the preferences.
     */
    @Override
    public final void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public byte[] getBytes(String key) {
        String result = prefs.getString(key, null);
        if (result != null) {
            // NO_WRAP matches setBytes; a value that is not valid Base64 makes decode throw
            // IllegalArgumentException.
            return Base64.decode(result, Base64.NO_WRAP);
        } else {
            return null;
        }
    }

    public final void setBytes(String key, byte[] bytes) {
        // The bytes are stored as one single-line Base64 string, so get() on the same key returns
        // the encoded text.
        String data = Base64.encodeToString(bytes, Base64.NO_WRAP);
        prefs.edit().putString(key, data).apply();
    }

    /**
     * Removes an element from the store.
     */
    public final void remove(String key) {
        prefs.edit().remove(key).apply();
    }

    /**
     * Retrieves a String from the preferences.
     */
    @Override
    public String get(String key) {
        return prefs.getString(key, null);
    }

    /**
     * Deletes all entries from the store but keeps the data version.
     */
    public final void clearAll() {
        // SharedPreferences applies clear before the puts of the same editor, so the version key
        // survives the wipe.
        prefs.edit().clear().putInt(":data_version", dataVersion).apply();
    }

    /**
     * Returns all stored keys except the data version key.
     */
    public final HashSet<String> getKeys() {
        // Copying first keeps the removal of the version key off the map returned by getAll.
        HashSet<String> set = new HashSet<>(prefs.getAll().keySet());
        set.remove(":data_version");
        return set;
    }

    /**
     * Checks whether the given key exists.
     */
    public final boolean hasKey(String key) {
        return prefs.contains(key);
    }
}
