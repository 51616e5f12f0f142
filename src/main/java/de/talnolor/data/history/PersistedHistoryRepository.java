/*
 * Keeps history items in a map keyed by getKey, writes changes through to a HistoryStore, and
 * publishes an unmodifiable snapshot of the values through LiveData. reload fills the map from the
 * store, fixes keys, drops discarded items and trims to the configured size. put, markAsFavorite,
 * addItems and revitalization add or replace items, while delete parks the removed item in
 * deletedItemLive so restoreDeletedItem can bring it back. Subclasses supply getKey and may narrow
 * isAccepted, shouldDiscard and createItem.
 */
package de.talnolor.data.history;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import de.talnolor.app.MainConfig;
import de.talnolor.data.Location;
import de.talnolor.utils.DateTimeUtils;
import de.talnolor.utils.Revitalizer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public abstract class PersistedHistoryRepository<T> implements HistoryRepository<T> {

    /**
     * Lookups use this map; items is rebuilt from its values, in HashMap order, whenever it
     * changes.
     */
    public final HashMap<String, HistoryItem<T>> itemMap = new HashMap<>();
    public final HistoryStore<T> historyStore;
    public final MutableLiveData<List<HistoryItem<T>>> liveItems;
    public final MutableLiveData<HistoryItem<T>> deletedItemLive = new MutableLiveData<>();
    /**
     * Unmodifiable copy returned by getItems, so callers can iterate it while the map changes.
     */
    public List<HistoryItem<T>> items;
    /**
     * The default of -1 means reload never trims by size.
     */
    public final int maxHistorySize = MainConfig.getInstance().getInt(-1, "MAX_HISTORY");

    public PersistedHistoryRepository(HistoryStore<T> dataStore) {
        this.historyStore = dataStore;
        liveItems = createLiveList();
        // reload runs inside this constructor, before any subclass constructor body, so overrides
        // of getKey, isAccepted and shouldDiscard must not rely on subclass fields.
        reload();
    }

    public boolean isAccepted(T data) {
        return true;
    }

    public boolean shouldDiscard(HistoryItem<T> item) {
        return false;
    }

    public MutableLiveData<List<HistoryItem<T>>> createLiveList() {
        return new MutableLiveData<>();
    }

    @Override
    public LiveData<HistoryItem<T>> createLiveItem(T data) {
        // The derived LiveData runs getItem for this data each time the list is posted, so it
        // follows additions, replacements and deletions.
        return Transformations.map(liveItems, input -> getItem(data));
    }

    public MutableHistoryItem<T> createItem(T data, HistoryItem<T> existingItem) {
        // The new item is keyed from the data itself; the favorite flag and timestamp are carried
        // over from an existing item when there is one.
        MutableHistoryItem<T> item = new MutableHistoryItem<>(getKey(data), data);
        if (existingItem != null) {
            item.setFavorite(existingItem.isFavorite()).setMruTimestamp(existingItem.getMruTimestamp());
        }
        return item;
    }

    public abstract String getKey(T data);

    @Override
    public synchronized void delete(T data) {
        if (data == null) {
            return;
        }
        String key = getKey(data);
        // The removed item is posted for undo before it is removed; an absent key posts null.
        deletedItemLive.postValue(itemMap.get(key));
        itemMap.remove(key);
        items = Collections.unmodifiableList(new ArrayList<>(itemMap.values()));
        liveItems.postValue(items);
        historyStore.deleteItem(key);
    }

    @Override
    public synchronized void deleteAll() {
        // The store is cleared and then reloaded, which empties the map and posts an empty list.
        historyStore.clear();
        reload();
    }

    @Override
    public LiveData<HistoryItem<T>> getDeletedItem() {
        return deletedItemLive;
    }

    @Override
    public synchronized HistoryItem<T> getItem(T data) {
        return data != null ? itemMap.get(getKey(data)) : null;
    }

    @Override
    public synchronized List<HistoryItem<T>> getItems() {
        return items;
    }

    @Override
    public LiveData<List<HistoryItem<T>>> getLiveItems() {
        return liveItems;
    }

    @Override
    public synchronized boolean markAsFavorite(T data, boolean makeFavorite) {
        return markAsFavorite(data, makeFavorite, false, null);
    }

    /**
     * Returns true only when an item was stored and its favorite state changed. For example,
     * marking an existing non-favorite as favorite stores it and returns true, while marking a
     * favorite again with equal data writes nothing and returns false. The same state with unequal
     * data rewrites the item but still returns false. With setMruTimestamp false the timestamp
     * becomes now and the callback path is used; with it true the old timestamp stays and no
     * callback runs.
     */
    public synchronized boolean markAsFavorite(T data, boolean makeFavorite, boolean setMruTimestamp, HAFExternalFavoriteCallback callback) {
        if (data == null) {
            return false;
        }
        HistoryItem<T> existing = getItem(data);
        if (existing == null && !makeFavorite) {
            return false;
        }
        boolean favoriteChanged = existing == null || makeFavorite != existing.isFavorite();
        if (!favoriteChanged && existing.getData().equals(data)) {
            return false;
        }
        MutableHistoryItem<T> item = createItem(data, existing);
        item.setFavorite(makeFavorite);
        if (!setMruTimestamp) {
            item.setMruTimestamp(DateTimeUtils.getCurrentTimeMillis());
        }
        boolean added = setMruTimestamp ? putItem(item) : putItemWithCallback(item, callback);
        return added && favoriteChanged;
    }

    public synchronized void delete(T data, HAFExternalFavoriteCallback callback) {
        delete(data);
        if (callback != null) {
            callback.success(null, null);
        }
    }

    @Override
    public synchronized boolean put(T data) {
        if (data == null || !isAccepted(data)) {
            return false;
        }
        MutableHistoryItem<T> item = createItem(data, getItem(data));
        item.setMruTimestamp(DateTimeUtils.getCurrentTimeMillis());
        return putItem(item);
    }

    /**
     * Rejected data leaves the map, list and store untouched; an item whose key already exists
     * replaces the old one.
     */
    public final boolean putItem(HistoryItem<T> item) {
        if (!isAccepted(item.getData())) {
            return false;
        }
        itemMap.put(item.getKey(), item);
        items = Collections.unmodifiableList(new ArrayList<>(itemMap.values()));
        liveItems.postValue(items);
        historyStore.storeItem(item);
        return true;
    }

    public final boolean putItemWithCallback(MutableHistoryItem<T> item, HAFExternalFavoriteCallback callback) {
        boolean added = putItem(item);
        if (callback != null) {
            callback.success(null, null);
        }
        return added;
    }

    @Override
    public synchronized void reload() {
        itemMap.clear();
        // loadItem may return null; rekeyItems below removes such entries from the map and the
        // store.
        for (String key : historyStore.getKeys()) {
            itemMap.put(key, historyStore.loadItem(key));
        }

        rekeyItems();

        ArrayList<String> keys = new ArrayList<>(itemMap.keySet());

        for (String key : keys) {
            HistoryItem<T> item = itemMap.get(key);
            if (shouldDiscard(item)) {
                itemMap.remove(key);
                historyStore.deleteItem(key);
            }
        }

        // Sorts the keys with the item comparator and keeps the first maxHistorySize non-favorites
        // in that order, deleting the later ones; favorites are never counted or removed. With a
        // limit of 2 and non-favorites A, B, C in sorted order, A and B stay and C is deleted.
        if (itemMap.size() > maxHistorySize && maxHistorySize != -1) {
            HistoryItemComparator<T> comparator = new HistoryItemComparator<>();
            keys = new ArrayList<>(itemMap.keySet());

            Collections.sort(keys, new HistoryKeyComparator(this, comparator));

            int count = 0;
            for (int i = 0; i < keys.size(); i++) {
                HistoryItem<T> item = itemMap.get(keys.get(i));
                if (!item.isFavorite()) {
                    if (count == maxHistorySize) {
                        itemMap.remove(keys.get(i));
                        historyStore.deleteItem(keys.get(i));
                    } else {
                        count++;
                    }
                }
            }
        }

        items = Collections.unmodifiableList(new ArrayList<>(itemMap.values()));
        liveItems.postValue(items);
    }

    @Override
    public synchronized void restoreDeletedItem() {
        HistoryItem<T> itemToRestore = deletedItemLive.getValue();
        //Only restore if there is an item to restore and there is no newer version of the item in the repository
        if (itemToRestore == null) {
            return;
        }
        String key = getKey(itemToRestore.getData());
        if (itemMap.containsKey(key)) {
            return;
        }
        deletedItemLive.postValue(null);
        putItem(itemToRestore);
    }

    @Override
    public synchronized void finallyRemoveDeletedItem() {
        deletedItemLive.postValue(null);
    }

    @Override
    public synchronized void applyRevitalizedLocations(Revitalizer<T> reviver, Map<String, Location> revitalizedLocations, boolean forceUpdate) {
        if (revitalizedLocations.size() == 0) {
            return;
        }

        // Loops over the snapshot list, which is why the map can be written inside the loop.
        for (HistoryItem<T> item : getItems()) {
            // Skip revitalizing VAO reqp and external locations.
            if (item.getData() instanceof VaoInternalRequestParamsWrapper ||
                    item.getData() instanceof SmartLocation && ((SmartLocation) item.getData()).getLocation().isExternal()) {
                continue;
            }
            T revitalizedData = reviver.applyRevitalizedLocations(item.getData(), revitalizedLocations, forceUpdate);
            if (revitalizedData == null || !isAccepted(revitalizedData)) {
                // history item got purged during revitalization
                itemMap.put(item.getKey(), null);
            } else if (revitalizedData != item.getData()) {
                // history item got updated
                MutableHistoryItem<T> replacement = createItem(revitalizedData, item);
                // The replacement is stored under the old key first; rekeyItems moves it when the
                // revitalized data yields a different key.
                itemMap.put(item.getKey(), replacement);
                historyStore.storeItem(replacement);
            }
        }

        rekeyItems();

        items = Collections.unmodifiableList(new ArrayList<>(itemMap.values()));
        liveItems.postValue(items);
    }

    @Override
    public synchronized Map<String, Location> extractLocations(Revitalizer<T> reviver) {
        Map<String, Location> extractedLocations = new HashMap<>();
        for (HistoryItem<T> item : getItems()) {
            reviver.extractLocations(item.getData(), extractedLocations);
        }
        return extractedLocations;
    }

    public final void rekeyItems() {
        // Iterates a copy of the key set because entries are added and removed during the loop.
        for (String key : new HashSet<>(itemMap.keySet())) {
            HistoryItem<T> item = itemMap.get(key);
            if (item == null) {
                itemMap.remove(key);
                historyStore.deleteItem(key);
            } else if (!key.equals(getKey(item.getData()))) {
                // Store under the new key because the key changed
                HistoryItem<T> replacement = createItem(item.getData(), item);
                itemMap.put(replacement.getKey(), replacement);
                historyStore.storeItem(replacement);
                itemMap.remove(key);
                historyStore.deleteItem(key);
            }
        }
    }

    @Override
    public synchronized void addItems(List<T> items) {
        long c = 0;
        // Walks the list from its end and numbers new items 0, 1, 2, so earlier list entries get
        // higher timestamps: for A, B, C, C gets 0 and A gets 2. Keys already present, including
        // repeats within the list, are skipped.
        for (int i = items.size() - 1; i >= 0; i--) {
            T data = items.get(i);
            if (isAccepted(data)) {
                String key = getKey(data);
                if (!itemMap.containsKey(key)) {
                    MutableHistoryItem<T> item = createItem(data, null);
                    item.setMruTimestamp(c++);
                    itemMap.put(item.getKey(), item);
                    historyStore.storeItem(item);
                }
            }
        }

        // The list is republished only when at least one item was added.
        if (c > 0) {
            this.items = Collections.unmodifiableList(new ArrayList<>(itemMap.values()));
            liveItems.postValue(this.items);
        }
    }
}
