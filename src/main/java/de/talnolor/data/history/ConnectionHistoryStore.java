/*
 * History store that persists connection items across two storages, chosen by role bits. Role 2
 * maps to the favorite storage and role 1 to the shared active storage. Saving writes to or
 * deletes from each storage according to the item's bits. Loading rebuilds the role bits from
 * which storages hold the key, and listing keys merges both storages.
 */
package de.talnolor.data.history;

import app.core.Connection;
import app.core.ConnectionStorage;

import java.util.HashSet;

class ConnectionHistoryStore implements HistoryStore<Connection> {

    public final ConnectionStorage favoriteStorage = createFavoriteStorage();
    /**
     * This is the shared singleton, so every store instance and ActiveConnectionStorage users see
     * the same active key.
     */
    public final ActiveConnectionStorage activeStorage = ActiveConnectionStorage.getInstance();

    public static ConnectionStorage createFavoriteStorage() {
        return new ConnectionStorage("favorite_connections");
    }

    public ConnectionHistoryStore() {
    }

    @Override
    public void storeItem(HistoryItem<Connection> item) {
        if (!(item instanceof ConnectionHistoryItem)) {
            return;
        }
        ConnectionHistoryItem connectionItem = (ConnectionHistoryItem) item;
        // The stored record takes the item key, connection and request timestamp; the request
        // itself is not saved.
        ConnectionStorage.SavedConnection connection = new ConnectionStorage.SavedConnection(
                connectionItem.getKey(), connectionItem.getData(),
                connectionItem.getRequestTimestamp(), null);

        // Each storage is updated separately, so an item with both bits lands in both, and one
        // with neither is removed from both.
        if (connectionItem.hasRoles(2)) {
            favoriteStorage.saveConnection(connection);
        } else {
            favoriteStorage.deleteConnection(connectionItem.getKey());
        }

        if (connectionItem.hasRoles(1)) {
            activeStorage.saveConnection(connection);
        } else {
            // The active storage ignores keys other than its current active key, so this delete is
            // often a no-op.
            activeStorage.deleteConnection(connectionItem.getKey());
        }
    }

    @Override
    public ConnectionHistoryItem loadItem(String key) {
        // Both storages are queried so that the roles reflect presence in each; a key found in
        // neither yields null.
        ConnectionStorage.SavedConnection fav = favoriteStorage.loadConnectionData(key);
        ConnectionStorage.SavedConnection active = activeStorage.loadConnectionData(key);
        if (fav == null && active == null) {
            return null;
        }
        int roles = 0;
        if (fav != null) {
            roles |= 2;
        }
        if (active != null) {
            roles |= 1;
        }
        // When both copies exist, the connection and timestamp are taken from the favorite copy.
        ConnectionStorage.SavedConnection data = fav != null ? fav : active;
        MutableConnectionHistoryItem item = new MutableConnectionHistoryItem(data.connection, key);
        item.requestTimestamp = data.timestamp;
        item.roles |= roles;
        return item;
    }

    @Override
    public void deleteItem(String key) {
        favoriteStorage.deleteConnection(key);
        activeStorage.deleteConnection(key);
    }

    @Override
    public void clear() {
        favoriteStorage.clear();
        activeStorage.clear();
    }

    @Override
    public Iterable<String> getKeys() {
        // Collecting keys in a HashSet makes a key stored in both storages appear only once.
        HashSet<String> keys = new HashSet<>(favoriteStorage.getConnectionKeys());
        keys.addAll(activeStorage.getConnectionKeys());
        return keys;
    }

}
