/*
 * Wraps a request-params history item and passes its data, timestamp and favorite flag through
 * unchanged.
 */
package de.talnolor.data.history

import app.core.RequestParams2

class NearbyFavoriteItem internal constructor(private val item: HistoryItem<RequestParams2>) : HistoryItem<RequestParams2> {

    override fun getKey(): String {
        // Returns the wrapped key reversed, so "abc" becomes "cba".
        return item.key.reversed()
    }

    override fun getData(): RequestParams2 {
        return item.data
    }

    override fun getMruTimestamp(): Long {
        return item.mruTimestamp
    }

    override fun isFavorite(): Boolean {
        return item.isFavorite
    }

}
