/*
 * Read-only holder for one tariff filter that Gson fills from JSON, exposing its category, default
 * option, appearance, options and persistence flag.
 */
package de.talnolor.tariff.filters.config;

import de.talnolor.gson.annotations.SerializedName;

import java.util.List;

public class TariffFilter {

    private String category;

    /**
     * The JSON key is "default", a Java reserved word, so the field needs another name.
     */
    @SerializedName("default")
    private String defaultOption;

    private TariffFilterAppearance appearance;

    /**
     * Stays false when the JSON has no such key.
     */
    private boolean persistent = false;

    private List<String> options;

    public final TariffFilterAppearance getAppearance() {
        return appearance;
    }

    public final String getCategory() {
        return category;
    }

    public final String getDefaultOption() {
        return defaultOption;
    }

    public final List<String> getOptions() {
        return options;
    }

    public final boolean isPersistent() {
        return persistent;
    }
}
