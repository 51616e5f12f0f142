/*
 * Serializable snapshot of a smart-location history item: the secondary constructor copies an
 * item's four values, and toItem rebuilds a MutableHistoryItem with the same favorite flag and
 * timestamp.
 */
package de.talnolor.data.history

import kotlinx.serialization.Serializable

@Serializable
internal class SerializableHistoryItem(
    val key: String,
    val data: SmartLocation,
    val isFavorite: Boolean,
    val mruTimestamp: Long
) {
    constructor(item: HistoryItem<SmartLocation>) : this(item.key, item.data, item.isFavorite, item.mruTimestamp)

    fun toItem(): HistoryItem<SmartLocation> = MutableHistoryItem(key, data).also {
        it.setFavorite(isFavorite)
        it.setMruTimestamp(mruTimestamp)
    }
}
