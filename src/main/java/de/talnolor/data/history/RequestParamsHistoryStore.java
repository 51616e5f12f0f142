/*
 * Persists request history in two key-value stores. favoritenlist_reqp maps each key to the
 * serialized request and supplies the key list, while favoritenlist_data holds side entries under
 * the key with TIMESTAMP, ISFAVORITE or USAGELEVEL appended. Writes and deletes are handed to
 * HistoryStorageThread.storeHistory as Runnables, whereas loadItem reads directly in the calling
 * thread.
 */
package de.talnolor.data.history;

import de.talnolor.app.MainConfig;
import de.talnolor.data.Location;
import de.talnolor.tracking.Webbug;

import app.core.ConnectionRequestParams;
import app.core.ContextResourceProvider;
import app.core.RequestParams2;
import app.core.Badge;
import app.core.ServiceLocator;
import app.core.StringUtils3;

class RequestParamsHistoryStore implements HistoryStore<RequestParams2> {

    @Override
    public void clear() {
        ServiceLocator.getStore("favoritenlist_reqp").clearAll();
        ServiceLocator.getStore("favoritenlist_data").clearAll();
    }

    @Override
    public Iterable<String> getKeys() {
        return ServiceLocator.getStore("favoritenlist_reqp").getKeys();
    }

    @Override
    public HistoryItem<RequestParams2> loadItem(String key) {
        Badge sReqp = ServiceLocator.getStore("favoritenlist_reqp");
        Badge sData = ServiceLocator.getStore("favoritenlist_data");

        String legacyValue = sReqp.get(key);

        // Returns null for data that does not deserialize; the repository's reload then drops that
        // key from memory and from the store.
        RequestParams2 data = RequestParams2.deserialize(legacyValue);
        if (data == null) {
            return null;
        }

        {
            // Start, target and each via are replaced by the location of the matching location
            // history item when there is one; unmatched locations stay as deserialized.
            Location start = data.getStart();
            if (start != null) {
                HistoryItem<SmartLocation> startHistoryItem = History.getLocationHistoryRepository().getItem(start);
                if (startHistoryItem != null) {
                    start = startHistoryItem.getData().getLocation();
                }
            }
            data.setStart(start);

            if (data instanceof ConnectionRequestParams) {
                ConnectionRequestParams crp = (ConnectionRequestParams) data;
                Location target = crp.getTarget();
                if (target != null) {
                    HistoryItem<SmartLocation> targetHistoryItem = History.getLocationHistoryRepository().getItem(target);
                    if (targetHistoryItem != null) {
                        target = targetHistoryItem.getData().getLocation();
                    }
                }
                crp.setTarget(target);

                // Visits every via slot up to getMaxViaCount and writes back null slots as well.
                for (int i = 0; i < crp.getMaxViaCount(); i++) {
                    Location via = crp.getVia(i);
                    if (via != null) {
                        HistoryItem<SmartLocation> viaHistoryItem = History.getLocationHistoryRepository().getItem(via);
                        if (viaHistoryItem != null) {
                            via = viaHistoryItem.getData().getLocation();
                        }
                    }
                    crp.setVia(i, via);
                }
            }
        }

        // Only the exact value "1" marks a favorite; a missing TIMESTAMP entry gives 0.
        boolean isFavorite = "1".equals(sData.get(key + "ISFAVORITE"));
        long timestamp = sData.prefs.contains(StringUtils3.concat(key, "TIMESTAMP")) ?
                Long.parseLong(sData.get(key + "TIMESTAMP")) : 0;

        return new MutableHistoryItem<RequestParams2>(key, data).setMruTimestamp(timestamp).setFavorite(isFavorite);
    }

    @Override
    public void storeItem(HistoryItem<RequestParams2> item) {
        HistoryStorageThread.storeHistory(new Runnable() {
            @Override
            public void run() {
                Badge sReqp = ServiceLocator.getStore("favoritenlist_reqp");
                Badge sData = ServiceLocator.getStore("favoritenlist_data");

                sReqp.put(item.getKey(), item.getData().serialize());

                // The favorite flag is always written as "1" or "0", and a tracking event fires
                // only on a change: marked when the old flag was absent or "0", unmarked when it
                // was present and not "0".
                sData.put(item.getKey() + "TIMESTAMP", String.valueOf(item.getMruTimestamp()));
                String alreadyFavorite = sData.get(item.getKey() + "ISFAVORITE");
                if (item.isFavorite()) {
                    if (alreadyFavorite == null || alreadyFavorite.equals("0")) {
                        Webbug.trackEvent("favorite-connection-marked");
                    }
                    sData.put(item.getKey() + "ISFAVORITE", "1");
                } else {
                    if (alreadyFavorite != null && !alreadyFavorite.equals("0")) {
                        Webbug.trackEvent("favorite-connection-unmarked");
                    }
                    sData.put(item.getKey() + "ISFAVORITE", "0");
                }
            }
        });
    }

    @Override
    public void deleteItem(final String key) {
        HistoryStorageThread.storeHistory(new Runnable() {
            @Override
            public void run() {
                Badge sReqp = ServiceLocator.getStore("favoritenlist_reqp");
                Badge sData = ServiceLocator.getStore("favoritenlist_data");

                // Removes the serialized request and all three side entries for the key, including
                // USAGELEVEL, which storeItem never writes.
                sReqp.remove(key);
                sData.remove(key + "TIMESTAMP");
                sData.remove(key + "USAGELEVEL");
                sData.remove(key + "ISFAVORITE");
            }
        });
    }
}
