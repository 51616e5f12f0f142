/*
 * Reads typed values from a PreferenceStore, falling back to defaults when a key is missing or
 * unreadable. Subclasses must supply the via limits, the request options and the unsupported
 * check. ConnectionRequestParams sizes its via arrays from getMaxVias and getMaxAntiVias and takes
 * its default products and available options from here.
 */
package app.core;

import androidx.annotation.NonNull;

import de.talnolor.data.request.options.model.RequestOptionMap;

/**
 * Typed reads of the merged config table; the base of MainConfig and AppConfig.
 */
public abstract class Config {
    public final PreferenceStore settings;

    protected RequestOptionMap requestOptions;
    public int defaultConnectionProductBits;
    public int defaultStationtableProductBits;
    public int defaultTrainsearchProductBits;
    public int additionalProductBits;

    public Config(PreferenceStore settings) {
        this.settings = settings;
    }

    /**
     * Looks at the raw properties, so a key counts as present even when its value is empty.
     */
    public boolean hasKey(String key) {
        return settings.properties.containsKey(key);
    }

    public String getString(String key) {
        return getString(key, null);
    }

    public String getString(String key, String defaultValue) {
        return settings.getStringOrDefault(key, defaultValue);
    }

    public String getStringWithDefault(String key, String defaultValue) {
        return getString(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return settings.getBoolean(key, defaultValue);
    }

    /**
     * The default comes first among the parameters. A missing key gives null, whose trim throws,
     * and text such as "abc" fails to parse; both land in the catch and return the default, while
     * " 12 " gives 12.
     */
    public int getInt(int defaultValue, String key) {
        try {
            return Integer.parseInt(getString(key).trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /** Colon-separated list (as the WIDGET_TABS default "STATIONTABLE:CONNECTION"); empty entries are dropped. */
    public String[] getStringArray(String key, String defaultValue) {
        String value = getString(key, defaultValue);
        // A null or blank value gives an empty array rather than one empty entry; otherwise the
        // pattern also strips the spaces around each colon, so " A : B " gives A and B.
        if (value == null || value.trim().isEmpty()) {
            return new String[0];
        }
        return value.trim().split("\\s*:\\s*");
    }

    public abstract int getMaxVias();

    public abstract int getMaxAntiVias();

    public abstract boolean checkUnsupported();

    @NonNull
    public abstract RequestOptionMap getRequestOptions();
}
