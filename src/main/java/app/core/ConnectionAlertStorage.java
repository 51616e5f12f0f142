/*
 * Keeps push alerts for connections in three stores that all use the same string key: the alert
 * text, the serialized request parameters and the connection itself. A lazily created shared
 * instance is reached through getInstance. loadConnection joins the three stores into one
 * PushReminderSettings, and removeConnection clears all three.
 */
package app.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class ConnectionAlertStorage {
    public static ConnectionAlertStorage instance;
    public final Badge alertStore;
    public final Badge requestParamStore;
    public final ConnectionStorage connectionStore;

    public static ConnectionAlertStorage getInstance() {
        if (instance == null) {
            instance = new ConnectionAlertStorage();
        }
        return instance;
    }

    public ConnectionAlertStorage() {
        this.alertStore = ServiceLocator.getStore("connectionAlertStorage_alerts");
        this.connectionStore = new ConnectionStorage("connectionAlertStorage_connection");
        this.requestParamStore = ServiceLocator.getStore("connectionAlertStorage_reqParams");
    }

    @Nullable
    public final PushReminderSettings loadConnection(@Nullable String key) {
        if (key == null) {
            return null;
        }

        ConnectionStorage.SavedConnection loadConnectionData = connectionStore.loadConnectionData(key);
        String alert = alertStore.get(key);
        PushReminderSettings simpleAlert = null;
        // A result is built only when both the connection and the alert text are stored under the
        // key; otherwise null is returned.
        if (loadConnectionData != null && alert != null) {
            simpleAlert = new PushReminderSettings(loadConnectionData.connection, RequestParams2.deserialize(ConnectionRequestParams.class, this.requestParamStore.get(key)), alert);
        }
        return simpleAlert;
    }


    public final boolean hasAlert(@Nullable Connection connection) {
        // Only the alert store is checked, and only under the fare key, not under the
        // reconstruction key.
        return connection != null && this.alertStore.prefs.contains(connection.getFareKey());
    }

    public final void removeConnection(@NonNull Connection connection) {
        String fareKey = connection.getFareKey();

        this.connectionStore.deleteConnection(fareKey);
        this.alertStore.remove(fareKey);
        this.requestParamStore.remove(fareKey);

        // The same three removals run again under the reconstruction key, so entries saved under
        // either key are cleared.
        String reconstructionKey = connection.getReconstructionKey();

        this.connectionStore.deleteConnection(reconstructionKey);
        this.alertStore.remove(reconstructionKey);
        this.requestParamStore.remove(reconstructionKey);
    }

}
