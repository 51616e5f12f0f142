/*
 * Persists a user-ordered list of map location items across four string stores keyed by item name:
 * serialized location, icon or label, sort position, and numeric id. loadItems reads every stored
 * location, sorts by position and records the name order in itemKeys. persistItems then renumbers
 * positions to match that order before the list is published through items. Item icons live in a
 * bitmap cache, and the icon store refers to them by hex index. deleteItem clears an item's four
 * entries and its bitmap, renumbers the rest and reloads in the background; itemKeys is guarded by
 * this object's monitor when copied or edited.
 */
package app.core;

import android.graphics.Bitmap;

import androidx.lifecycle.MutableLiveData;

import de.talnolor.data.Location;
import de.talnolor.tracking.Webbug;
import de.talnolor.utils.ConcurrencyUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public final class TakeMeThereStore {
    /**
     * Item names in display order; an item's index here is the position persistItems writes for
     * it.
     */
    public ArrayList itemKeys;
    /**
     * Holds item bitmaps. saveBitmap returns an index that the icon store keeps as "@" plus hex,
     * and onIndex is called with an index above zero whenever its entry is replaced or deleted.
     */
    public final BitmapCache3 iconRegistry = ServiceLocator.createSession();
    public final Badge locationStore;
    public final MutableLiveData<List<MapLocationItem>> items;
    public final Badge iconStore;
    public final Badge positionStore;
    public final Badge idStore;

    public TakeMeThereStore() {
        AppConfig.getInstance().getInt(5, "TAKEMETHERE_MAX_ITEM_COUNT");
        this.locationStore = ServiceLocator.getStore("takemethere_location");
        this.iconStore = ServiceLocator.getStore("takemethere_icon");
        this.positionStore = ServiceLocator.getStore("takemethere_position");
        this.idStore = ServiceLocator.getStore("takemethere_id");
        this.items = new MutableLiveData<>();
        loadItems();
    }

    public final void persistItems() {
        int i = 0;
        // Only items whose stored position differs from their index are rewritten, e.g. keys [a,
        // b] with a stored at 0 and b at 5 rewrite b to 1 and leave a alone.
        while (i < this.itemKeys.size()) {
            String key = (String) this.itemKeys.get(i);
            MapLocationItem item = loadItem(key);
            // A key whose location entry is gone is skipped but still uses up its index.
            if (item == null) {
                i++;
            } else {
                if (item.sortOrder != i) {
                    item.sortOrder = i;
                    this.locationStore.put(item.name, item.location.serialize());
                    this.positionStore.put(item.name, String.valueOf(item.sortOrder));
                    String itemName = item.name;
                    String iconPreference = this.iconStore.get(itemName);
                    int index = 0;
                    if (iconPreference != null && iconPreference.startsWith("@")) {
                        try {
                            index = Integer.parseInt(iconPreference.substring(1), 16);
                        } catch (NumberFormatException e) {
                        }
                    }
                    // The old bitmap index is passed to onIndex before the icon entry is
                    // rewritten, since the bitmap is saved again below under a new index.
                    if (index > 0) {
                        this.iconRegistry.onIndex(index);
                    }
                    this.iconStore.remove(itemName);
                    String subtitle = item.subtitle;
                    // On write a subtitle wins over an icon, and an icon wins over a description;
                    // an item with none of them ends with no icon entry.
                    if (subtitle != null) {
                        this.iconStore.put(itemName, subtitle);
                    } else {
                        Bitmap icon = item.icon;
                        if (icon != null) {
                            StringBuilder sb = new StringBuilder("@");
                            String hexString = Integer.toHexString(this.iconRegistry.saveBitmap(icon));
                            sb.append(hexString);
                            this.iconStore.put(itemName, sb.toString());
                        } else {
                            String description = item.description;
                            if (description != null) {
                                this.iconStore.put(itemName, "$" + description);
                            }
                        }
                    }
                    // Items without an id draw the next one from the shared counter.
                    if (item.priority == -1) {
                        int nextId;
                        synchronized (this) {
                            // The counter key sits in the same store as the item ids. A missing or
                            // unreadable value makes the first id 0, while a stored "4" gives 5
                            // and stores 5.
                            String currentId = this.idStore.get("TakeMeThereStore.current_id");
                            nextId = 0;
                            try {
                                nextId = Integer.parseInt(currentId) + 1;
                            } catch (NumberFormatException e) {
                            }
                            this.idStore.put("TakeMeThereStore.current_id", String.valueOf(nextId));
                        }
                        item.priority = nextId;
                    }
                    this.idStore.put(item.name, String.valueOf(item.priority));
                }
                i++;
            }
        }
    }

    public final MapLocationItem loadItem(String key) {
        int priority;
        // A name without a location entry is treated as absent and yields null.
        if (!this.locationStore.prefs.contains(key)) {
            return null;
        }
        MapLocationItem mapLocationItem = new MapLocationItem();
        mapLocationItem.name = key;
        int result = -1;
        try {
            result = Integer.parseInt(this.idStore.get(key));
        } catch (NumberFormatException e) {
        }
        // A missing or unreadable id gets a new one from the counter, which is written back so
        // later loads reuse it.
        if (result == -1) {
            if (mapLocationItem.priority == -1) {
                int nextId;
                synchronized (this) {
                    String currentId = this.idStore.get("TakeMeThereStore.current_id");
                    nextId = 0;
                    try {
                        nextId = Integer.parseInt(currentId) + 1;
                    } catch (NumberFormatException e) {
                    }
                    this.idStore.put("TakeMeThereStore.current_id", String.valueOf(nextId));
                }
                priority = nextId;
            } else {
                priority = mapLocationItem.priority;
            }
            mapLocationItem.priority = priority;
            this.idStore.put(mapLocationItem.name, String.valueOf(priority));
        } else {
            mapLocationItem.priority = result;
        }
        mapLocationItem.location = Location.legacyDeserialize(this.locationStore.get(key));
        // "@" + hex index: stored bitmap, "$" + text: description, anything else: subtitle
        String iconPreference = this.iconStore.get(mapLocationItem.name);
        int index = 0;
        if (iconPreference != null && iconPreference.startsWith("@")) {
            try {
                index = Integer.parseInt(iconPreference.substring(1), 16);
            } catch (NumberFormatException e) {
            }
        }
        String str = null;
        if (iconPreference != null && iconPreference.startsWith("$")) {
            str = iconPreference.substring(1);
        }
        // A bitmap index above zero wins; otherwise a "$" value becomes the description, and any
        // other value, including null, is kept as the subtitle.
        if (index > 0) {
            mapLocationItem.icon = this.iconRegistry.loadBitmap(index);
        } else if (str != null) {
            mapLocationItem.description = str;
        } else {
            mapLocationItem.subtitle = iconPreference;
        }
        String positionPreference = this.positionStore.get(key);
        // Items without a stored position get -1, so they sort ahead of positioned ones.
        mapLocationItem.sortOrder = positionPreference != null ? Integer.parseInt(positionPreference) : -1;
        return mapLocationItem;
    }

    public final void loadItems() {
        ArrayList<MapLocationItem> sortedItems = new ArrayList<>();
        for (String key : (HashSet<String>) this.locationStore.getKeys()) {
            MapLocationItem loadedItem = loadItem(key);
            if (loadedItem != null) {
                sortedItems.add(loadedItem);
            }
        }
        Collections.sort(sortedItems, TakeMeThereStore::comparePosition);
        ArrayList keys = new ArrayList();
        for (MapLocationItem item : sortedItems) {
            keys.add(item.getName());
        }
        this.itemKeys = keys;
        // Renumbering follows the sort, e.g. stored positions -1, 3 and 7 are rewritten as 0, 1
        // and 2.
        persistItems();
        this.items.postValue(sortedItems);
    }

    public final void reloadItemsAsync() {
        ConcurrencyUtils.runOnBackgroundThread(new Runnable() {
            @Override
            public final void run() {
                // Runs off the main thread, so the result is published with postValue.
                items.postValue(getLoadedItems());
            }
        });
    }

    public final ArrayList getLoadedItems() {
        ArrayList loadedItems = new ArrayList();
        ArrayList keys;
        synchronized (this) {
            // Keys are copied under the lock and then loaded without it, so a concurrent delete
            // can change itemKeys during loading.
            keys = new ArrayList(this.itemKeys);
        }
        for (int i = 0; i < keys.size(); i++) {
            MapLocationItem loadedItem = loadItem((String) keys.get(i));
            if (loadedItem != null) {
                loadedItems.add(loadedItem);
            }
        }
        return loadedItems;
    }

    public static int comparePosition(MapLocationItem a, MapLocationItem b) {
        // Plain subtraction: positions 2 and 5 give -3, which puts 2 first.
        return a.sortOrder - b.sortOrder;
    }

    public final void deleteItem(String key) {
        int iconResId = 0;
        this.locationStore.remove(key);
        String iconPreference = this.iconStore.get(key);
        // A bitmap icon's index is released to the registry before the entry is removed.
        if (iconPreference != null && iconPreference.startsWith("@")) {
            try {
                iconResId = Integer.parseInt(iconPreference.substring(1), 16);
            } catch (NumberFormatException e) {
            }
        }
        if (iconResId > 0) {
            this.iconRegistry.onIndex(iconResId);
        }
        this.iconStore.remove(key);
        this.positionStore.remove(key);
        this.idStore.remove(key);
        synchronized (this) {
            this.itemKeys.remove(key);
        }
        // The remaining items are renumbered, e.g. deleting the middle of three moves the last
        // from 2 to 1. The list is then reloaded on a background thread.
        persistItems();
        reloadItemsAsync();
        Webbug.trackEvent("takemethere-deleted");
    }
}
