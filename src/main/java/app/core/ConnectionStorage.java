/*
 * Persists connections as JSON strings in a named key-value store. A companion store named with
 * '.meta' appended holds each connection's '<id>.timestamp' in milliseconds and
 * '<id>.requestParams' as serialized request parameters. Every meta access goes through
 * getMetaStorage, which on first use converts minute-based timestamps and marks the store as
 * version 2. saveConnection writes the JSON and then the two meta keys, and loadConnectionData
 * reads them back into a SavedConnection.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;

import kotlin.Lazy;

public class ConnectionStorage {
    /**
     * Name of the main store; the meta store uses this name plus '.meta'.
     */
    public final String storageName;

    /**
     * One stored connection with its id. timestamp and requestParams may be null, in which case
     * saveConnection removes the matching meta key.
     */
    public static final class SavedConnection {
        public final String connectionId;
        public final Connection connection;
        public final CalendarTime timestamp;
        public final ConnectionRequestParams requestParams;

        public SavedConnection(String connectionId, Connection connection, CalendarTime calendarTime, ConnectionRequestParams connectionRequestParams) {
            this.connectionId = connectionId;
            this.connection = connection;
            this.timestamp = calendarTime;
            this.requestParams = connectionRequestParams;
        }
    }

    public ConnectionStorage(String storageName) {
        this.storageName = storageName;
    }

    /**
     * Returns the meta store, migrating it once. If metaStorageVersion is missing, each value
     * under a key containing '.timestamp' is read as whole minutes and rewritten as milliseconds
     * minus the zone offset. Version 2 is then written, so later calls skip this step.
     */
    public final Badge getMetaStorage() {
        Badge store = ServiceLocator.getStore(this.storageName + ".meta");
        if (!store.prefs.contains("metaStorageVersion")) {
            CalendarTime calendarTime = new CalendarTime();
            // convert timestamps stored in minutes into milliseconds without zone offset
            for (String key : store.getKeys()) {
                if (key.contains(".timestamp")) {
                    String value = store.get(key);
                    if (value != null) {
                        // For example, '100' minutes gives 6,000,000 ms; with a zone offset of
                        // 3,600,000 ms at that instant, 2,400,000 is stored. A value that does not
                        // parse as an int makes parseInt throw out of getMetaStorage.
                        long millis = ((long) Integer.parseInt(value)) * 60 * 1000;
                        store.put(key, String.valueOf(millis - ((long) calendarTime.getZoneOffset(millis))));
                    }
                }
            }
            store.put("metaStorageVersion", String.valueOf(2));
        }
        return store;
    }

    /**
     * Empties both the main store and the meta store.
     */
    public void clear() {
        ServiceLocator.getStore(this.storageName).clearAll();
        getMetaStorage().clearAll();
    }

    /**
     * Returns true only when the id existed and is gone after remove. An unknown id returns false
     * without touching the meta store.
     */
    public boolean deleteConnection(String connectionId) {
        Badge store = ServiceLocator.getStore(this.storageName);
        if (store.prefs.contains(connectionId)) {
            store.remove(connectionId);
            getMetaStorage().remove(connectionId + ".timestamp");
            if (!store.prefs.contains(connectionId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Lists the main store's keys only, skipping null. Meta keys live in the separate store and
     * never appear here.
     */
    public List<String> getConnectionKeys() {
        ArrayList<String> arrayList = new ArrayList<>();
        for (String key : ServiceLocator.getStore(this.storageName).getKeys()) {
            if (key != null) {
                arrayList.add(key);
            }
        }
        return arrayList;
    }

    /**
     * Returns null when no timestamp is stored; otherwise the value is parsed as epoch
     * milliseconds.
     */
    public CalendarTime getConnectionTimestamp(String connectionId) {
        String value = getMetaStorage().get(connectionId + ".timestamp");
        if (value != null) {
            return new CalendarTime().setMillis(Long.parseLong(value));
        }
        return null;
    }

    /**
     * Returns null for an unknown id; request params are optional. If parsing the JSON or building
     * the result throws, the stack trace is printed, the main entry is removed and null is
     * returned.
     */
    public SavedConnection loadConnectionData(String connectionId) {
        Badge store = ServiceLocator.getStore(this.storageName);
        if (!store.prefs.contains(connectionId)) {
            return null;
        }
        String serializedParams = getMetaStorage().get(connectionId + ".requestParams");
        ConnectionRequestParams requestParams = serializedParams != null ? RequestParams2.deserialize(ConnectionRequestParams.class, serializedParams) : null;
        try {
            return new SavedConnection(connectionId, JsonConverters.parseJsonObject(store.get(connectionId)), getConnectionTimestamp(connectionId), requestParams);
        } catch (Exception e) {
            e.printStackTrace();
            store.remove(connectionId);
            return null;
        }
    }

    public void saveConnection(SavedConnection savedConnection) {
        Badge store = ServiceLocator.getStore(this.storageName);
        String connectionId = savedConnection.connectionId;
        Connection connection = savedConnection.connection;
        Lazy lazy = JsonConverters.gsonLazy;
        // A null connection passes null to put; otherwise the JSON text of a JsonConnection is
        // stored.
        store.put(connectionId, connection != null ? new JsonConnection(connection).toString() : null);
        String paramsConnectionId = savedConnection.connectionId;
        RequestParams2 requestParams = savedConnection.requestParams;
        String requestParamsKey = StringUtils3.concat(paramsConnectionId, ".requestParams");
        // Each meta key is written when its value is present and removed when it is null, so a
        // resave leaves no params or timestamp from an earlier save.
        if (requestParams != null) {
            getMetaStorage().put(requestParamsKey, requestParams.serialize());
        } else {
            getMetaStorage().remove(requestParamsKey);
        }
        String timestampConnectionId = savedConnection.connectionId;
        CalendarTime calendarTime = savedConnection.timestamp;
        String timestampKey = StringUtils3.concat(timestampConnectionId, ".timestamp");
        if (calendarTime != null) {
            // Stored as epoch milliseconds. getMetaStorage has already written the version by this
            // point, so this value is never migrated again.
            getMetaStorage().put(timestampKey, String.valueOf(calendarTime.getMillis()));
        } else {
            getMetaStorage().remove(timestampKey);
        }
    }
}
