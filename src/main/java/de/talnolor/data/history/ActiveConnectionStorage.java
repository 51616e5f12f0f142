/*
 * Connection storage that tracks a single active key through a lazily created shared instance. The
 * constructor takes the first stored key as the active one; each save deletes the previous active
 * connection first, and deletes only act on the active key.
 */
package de.talnolor.data.history;

import app.core.ConnectionStorage;

import java.util.List;

class ActiveConnectionStorage extends ConnectionStorage {

    /**
     * Null when nothing is active; deleteConnection compares against it, so it must match the
     * stored key.
     */
    public String activeKey;
    public static ActiveConnectionStorage instance;

    public ActiveConnectionStorage() {
        super("active_connections");
        List<String> keys = getConnectionKeys();
        // With no stored keys the active key stays null, so the first save deletes nothing.
        if (keys.size() > 0) {
            activeKey = keys.get(0);
        }
    }

    public static ActiveConnectionStorage getInstance() {
        if (instance == null) {
            instance = new ActiveConnectionStorage();
        }
        return instance;
    }

    @Override
    public void saveConnection(SavedConnection connection) {
        // The previous entry is removed before the new save, so the storage holds one active
        // connection after each save.
        if (activeKey != null) {
            deleteConnection(activeKey);
        }
        super.saveConnection(connection);
        // Recorded only after the save, so later deletes target the new connection.
        activeKey = connection.connectionId;
    }

    @Override
    public boolean deleteConnection(String key) {
        // Keys that are not the active one return false without touching storage, even if such a
        // key exists in it.
        if (activeKey == null || !activeKey.equals(key)) {
            // not the active key
            return false;
        }
        // The key is cleared only on a successful delete; if the delete fails, the active key is
        // kept.
        boolean result = super.deleteConnection(key);
        if (result) {
            // erase key
            activeKey = null;
        }
        return result;
    }
}
