/*
 * Exposes location history kept in three older key-value stores as a read-only HistoryStore. The
 * station list store holds the serialized locations and supplies the keys, the time store holds
 * the last-use timestamp, and the map store marks a favorite just by holding the key.
 */
package de.talnolor.data.history;

import de.talnolor.data.Location;

import app.core.Badge;
import app.core.ServiceLocator;

/**
 * Reads locations and favorites stored by older app versions.
 */
class LegacyLocationHistoryStore implements HistoryStore<Location> {
    public final Badge stationListStore = ServiceLocator.getStore("bhflist");
    public final Badge stationTimeStore = ServiceLocator.getStore("bhftime");
    public final Badge mapStorage = ServiceLocator.getStore("mapStorage");

    public boolean isEmpty() {
        return stationListStore.prefs.getAll().size() - 1 == 0;
    }

    @Override
    public Iterable<String> getKeys() {
        return stationListStore.getKeys();
    }

    @Override
    public void clear() {
        // Clearing wipes all three stores, so timestamps and favorite marks go along with the
        // locations.
        stationListStore.clearAll();
        stationTimeStore.clearAll();
        mapStorage.clearAll();
    }

    @Override
    public HistoryItem<Location> loadItem(String key) {
        String result = stationListStore.get(key);
        if (result == null) {
            return null;
        }
        Location location = Location.legacyDeserialize(result);
        // The timestamp stays 0 when the time store lacks the key or holds text that is not a
        // long, such as an empty value.
        long timestamp = 0;
        if (stationTimeStore.prefs.contains(key)) {
            try {
                timestamp = Long.parseLong(stationTimeStore.get(key));
            } catch (NumberFormatException e) {
                timestamp = 0;
            }
        }
        // Only the presence of the key counts here; the stored value is never read.
        boolean isFavorite = mapStorage.prefs.contains(key);
        return new MutableHistoryItem<Location>(key, location).setMruTimestamp(timestamp).setFavorite(isFavorite);
    }

    @Override
    public void storeItem(HistoryItem<Location> item) {
        // legacy store is read-only -> just don't store
    }

    @Override
    public void deleteItem(String key) {
        //not needed
    }
}
