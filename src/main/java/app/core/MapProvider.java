package app.core;

import java.util.HashMap;

public enum MapProvider {

    GOOGLE("GOOGLE"),
    OSM("OSM"),
    MAPBOX("MAPBOX");

    /**
     * Filled once from values() in the static block; lookups are exact and case-sensitive.
     */
    public static final HashMap<String, MapProvider> keyLookup = new HashMap<>();

    static {
        for (MapProvider mapProvider : values()) {
            keyLookup.put(mapProvider.key, mapProvider);
        }
    }

    public final String key;

    MapProvider(String key) {
        this.key = key;
    }

    @Override
    public final String toString() {
        // Returning key lets the text round-trip through fromKey.
        return key;
    }

    /**
     * Maps the provided string to the corresponding {@link MapProvider}
     *
     * @param key representing the provider
     * @return the {@link MapProvider}
     * @throws IllegalArgumentException if the key is not supported
     **/
    public static MapProvider fromKey(String key) {
        // An unknown or null key throws instead of returning null.
        MapProvider mapProvider = keyLookup.get(key);
        if (mapProvider == null) {
            throw new IllegalArgumentException(key);
        }
        return mapProvider;
    }
}
