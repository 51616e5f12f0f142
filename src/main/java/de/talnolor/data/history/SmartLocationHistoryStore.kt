/*
 * Keeps smart-location history items as JSON strings in a key-value store, keyed by each item's
 * key. Each construction also moves entries from the legacy location history and from the
 * quick-access store into this store. Writes through storeItem are queued on HistoryStorageThread,
 * while migration writes right away through saveItem. Deletes and clears act on the storage
 * immediately.
 */
package de.talnolor.data.history

import de.talnolor.data.Location
import de.talnolor.utils.DateTimeUtils
import app.core.ServiceLocator
import app.core.MapLocationItem
import app.core.TakeMeThereStore
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class SmartLocationHistoryStore : HistoryStore<SmartLocation> {

    private val storage = ServiceLocator.getStore("smartLocations")

    override fun storeItem(item: HistoryItem<SmartLocation>) {
        HistoryStorageThread.storeHistory {
            saveItem(this, item)
        }
    }

    private fun saveItem(store: SmartLocationHistoryStore, item: HistoryItem<SmartLocation>) {
        // Each item is wrapped in SerializableHistoryItem before being encoded.
        store.storage.put(
            item.key,
            Json.encodeToString(SerializableHistoryItem(item))
        )
    }

    override fun deleteItem(key: String) {
        storage.remove(key)
    }

    override fun loadItem(key: String): HistoryItem<SmartLocation>? =
        storage[key]?.let {
            // Text that fails to decode gives null, so the caller treats the key as missing;
            // toItem runs only after a successful decode.
            try {
                Json.decodeFromString<SerializableHistoryItem>(it)
            } catch (ex: Exception) {
                null
            }?.toItem()
        }

    override fun clear() {
        storage.clearAll()
    }

    override fun getKeys(): Iterable<String> = storage.keys

    // <editor-fold defaultstate="collapsed" desc="Migration">
    init {
        migrateLegacyHistory()
    }

    private fun migrateLegacyHistory() {
        val legacy = LegacyLocationHistoryStore()

        // Legacy entries keep their key, favorite flag and MRU timestamp; the legacy store is
        // cleared only after all of them are copied.
        if (!legacy.isEmpty()) {
            for (historyKey in legacy.keys) {
                legacy.loadItem(historyKey)?.let {
                    val item = MutableHistoryItem(it.key, SmartLocation(it.data as Location))
                    item.setFavorite(it.isFavorite)
                    item.setMruTimestamp(it.mruTimestamp)
                    saveItem(this, item)
                }
            }
            legacy.clear()
        }

        val takeMeThere = TakeMeThereStore()
        // Quick-access map items are handled in the reverse of their loaded order.
        val legacyQuickAccessItems = takeMeThere.loadedItems.filterIsInstance<MapLocationItem>().reversed()
        for (quickAccessItem in legacyQuickAccessItems) {
            val key = quickAccessItem.location.historyKey
            // An existing entry for the same key only keeps its MRU timestamp; for example, a
            // stored MRU of 1000 stays 1000, and without an entry the current time is used.
            val existingSL = loadItem(key)
            // By position, name becomes the alias, subtitle the iconKey, icon the bitmap,
            // description the initials and sortOrder the quickAccessTimestamp.
            val item = MutableHistoryItem(
                key,
                SmartLocation(
                    quickAccessItem.location,
                    quickAccessItem.name,
                    quickAccessItem.subtitle,
                    quickAccessItem.icon,
                    quickAccessItem.description,
                    quickAccessItem.sortOrder.toLong()
                )
            )
            // Every migrated quick-access item is marked as a favorite.
            item.setFavorite(true)
            item.setMruTimestamp(existingSL?.mruTimestamp ?: DateTimeUtils.currentTimeMillis)
            saveItem(this, item)
            // Each quick-access entry is deleted by name only after its replacement has been
            // saved.
            takeMeThere.deleteItem(quickAccessItem.name)
        }
    }

    // </editor-fold>
}
