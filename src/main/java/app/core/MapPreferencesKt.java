/*
 * Opens the preference store for one map configuration and suffix. It clears the store when its
 * recorded config version is incompatible, then records the current version.
 */
package app.core;

import de.talnolor.maps.data.MapConfiguration;

public final class MapPreferencesKt {

    public static Badge loadMapPreferences(MapConfiguration mapConfiguration, String suffix) {
        // For example, key "metro" and suffix "layers" give "map_preferences_metro_layers".
        String storeKey = String.format("map_preferences_%s_%s", mapConfiguration.getKey(), suffix);
        Badge store = ServiceLocator.getStore(storeKey);

        String storedVersion = store.get("configVersion");
        // A store without a recorded version is kept as is.
        if (storedVersion != null && !mapConfiguration.isCompatibleVersion(storedVersion)) {
            store.clearAll();
        }
        store.put("configVersion", mapConfiguration.getPersistenceVersionCode());

        return store;
    }

}
