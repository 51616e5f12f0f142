/*
 * Stores user choices such as the connection sort mode, the selected group, subgroup visibility,
 * the theme and the tracking opt-in in the "AppSettings" store, and reads the offline flag from
 * the "rmsonoffmode" store. Whether the sort mode and the group are persisted is decided once, in
 * the constructor, from MainConfig flags. When a value is not persisted, it lives only in a field
 * of the shared instance. MainConfig must already exist before the first getInstance call, because
 * the constructor and several getters read MainConfig.getInstance().
 */
package de.talnolor.app;

import de.talnolor.data.TalnolorDataTypes;
import android.content.Context;

import de.talnolor.android.R;
import de.talnolor.data.TalnolorDataTypes.ConnectionSortType;

import app.core.Badge;
import app.core.ServiceLocator;

import java.util.ArrayList;

public final class AppPreferences {
    public enum ThemeMode {
        LIGHT,
        DARK,
        SYSTEM;
    }

    /**
     * Lazily filled by getInstance on its first call; the same object is returned after that.
     */
    public static AppPreferences instance;
    public final Badge rmsOnOffStorage;
    public final Badge appSettingsStorage;
    public final boolean persistSortMode;
    public final boolean persistSelectedGroup;
    public TalnolorDataTypes.ConnectionSortType connectionSortType;
    public String selectedGroupId;

    public AppPreferences() {
        rmsOnOffStorage = ServiceLocator.getStore("rmsonoffmode");
        appSettingsStorage = ServiceLocator.getStore("AppSettings");
        // Both flags must be true to persist the sort mode. With neither key configured, this is
        // true && false, so the sort mode is kept only in memory.
        persistSortMode = MainConfig.getInstance().getBoolean("OVERVIEW_PERSIST_SORT_MODE", true)
                && MainConfig.getInstance().getBoolean("OVERVIEW_SHOW_SORT_BUTTONS", false);
        persistSelectedGroup = MainConfig.getInstance().getBoolean("CONNECTION_GROUPS_PERSIST_SELECTED_GROUP", false);
    }

    public static AppPreferences getInstance() {
        if (instance == null) {
            instance = new AppPreferences();
        }
        return instance;
    }

    /**
     * When persisting, the stored name is the source and the in-memory field is ignored. A missing
     * entry or an unknown name makes valueOf throw, and the method then returns null.
     */
    public TalnolorDataTypes.ConnectionSortType getConnectionSortType() {
        if (persistSortMode) {
            TalnolorDataTypes.ConnectionSortType type = null;
            try {
                type = TalnolorDataTypes.ConnectionSortType.valueOf(appSettingsStorage.get("connectionSortMode"));
            } catch (Exception e) {
            }
            return type;
        }
        return this.connectionSortType;
    }

    /**
     * The field is always updated. When persisting, type must be non-null, because its name() is
     * written to the store.
     */
    public void setConnectionSortType(TalnolorDataTypes.ConnectionSortType type) {
        this.connectionSortType = type;
        if (persistSortMode) {
            appSettingsStorage.put("connectionSortMode", type.name());
        }
    }

    public String getSelectedGroupId() {
        return this.selectedGroupId;
    }

    public void setSelectedGroupId(String value) {
        this.selectedGroupId = value;
        if (persistSelectedGroup) {
            appSettingsStorage.put("selectedGroupId", value);
        }
    }

    /**
     * Reloads the group from the store only when persistence is on. Otherwise it resets the group
     * to null, dropping any in-memory choice.
     */
    public void restoreSelectedGroup() {
        if (persistSelectedGroup) {
            this.selectedGroupId = appSettingsStorage.get("selectedGroupId");
        } else {
            this.selectedGroupId = null;
        }
    }

    /**
     * Returns one of three states: null if this subgroup was never saved, true for a stored "1",
     * and false for any other stored value, such as the "0" that setSubGroupVisible writes.
     */
    public Boolean getSubGroupVisible(String subGroupId) {
        String hidden = appSettingsStorage.get("subGroupVisible_" + subGroupId);
        if (hidden == null) return null;
        return hidden.equals("1");
    }

    public void setSubGroupVisible(String subGroupId, boolean visible) {
        appSettingsStorage.put("subGroupVisible_" + subGroupId, visible ? "1" : "0");
    }

    public boolean isOfflineModeActive() {
        // A fixed OFFLINE or ONLINE search method decides the result without looking at the user
        // flag.
        if (MainConfig.getInstance().getSearchMethod() == MainConfig.SearchMethod.OFFLINE) {
            return true;
        }
        if (MainConfig.getInstance().getSearchMethod() == MainConfig.SearchMethod.ONLINE) {
            return false;
        }

        // Reached only for the HYBRID search method. The user flag sits in its own store, under a
        // key with the same name as the store.
        String needsOfflineMode = rmsOnOffStorage.get("rmsonoffmode");
        return needsOfflineMode != null && needsOfflineMode.equals("1") && !MainConfig.getInstance().isSearchUsingLocalData();
    }

    public boolean isTrackingEnabled() {
        String trackingPref = appSettingsStorage.get("tracking");
        // An unset preference falls back to TRACKING_ENABLED_DEFAULT, which defaults to true. Once
        // a value is stored, only "1" counts as enabled.
        if (trackingPref == null) {
            return MainConfig.getInstance().getBoolean("TRACKING_ENABLED_DEFAULT", true);
        }
        return "1".equals(trackingPref);
    }

    public void setTheme(ThemeMode mode) {
        appSettingsStorage.put("theme", mode.toString());
    }

    /**
     * A stored theme is honoured only when THEME_MODE_AVAILABLE is true. Otherwise the resource
     * default is returned, and the stored value is left untouched.
     */
    public ThemeMode getTheme(Context ctx) {
        String colorSchemeName = appSettingsStorage.get("theme");
        if (colorSchemeName != null && MainConfig.getInstance().getBoolean("THEME_MODE_AVAILABLE", false)) {
            ThemeMode colorSchemeSavedMode = getThemeByName(colorSchemeName);
            // A stored name that matches no constant is replaced by the resource default, and the
            // default is written back so that later calls find a valid value.
            if (colorSchemeSavedMode == null) {
                colorSchemeSavedMode = getThemeByName(ctx.getResources().getString(R.string.haf_default_theme_id));
                setTheme(colorSchemeSavedMode);
            }
            return colorSchemeSavedMode;
        }
        return getThemeByName(ctx.getResources().getString(R.string.haf_default_theme_id));
    }

    /**
     * Unknown names are skipped, while order and duplicates are kept. For example,
     * {"DARK","foo","LIGHT"} gives [DARK, LIGHT].
     */
    public static ArrayList<ThemeMode> parseThemes(String[] colorSchemesArray) {
        ArrayList<ThemeMode> enabledColorSchemes = new ArrayList<>();
        for (String colorScheme : colorSchemesArray) {
            ThemeMode mode = getThemeByName(colorScheme);
            if (mode != null) {
                enabledColorSchemes.add(mode);
            }
        }
        return enabledColorSchemes;
    }

    /**
     * The comparison uses the enum's toString, which here is the exact constant name and is
     * case-sensitive: "DARK" gives DARK, while "dark" or null gives null.
     */
    public static ThemeMode getThemeByName(String colorScheme) {
        for (ThemeMode mode : ThemeMode.values()) {
            if (mode.toString().equals(colorScheme)) {
                return mode;
            }
        }
        return null;
    }
}
