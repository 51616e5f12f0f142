/*
 * Feeds a given LiveData list into CachedMapDataProvider unchanged: each item maps to itself, and
 * shouldObserve is always true through mEnabled.
 */
package app.core

import android.content.Context

import androidx.lifecycle.LiveData

class LiveDataListSource<T>(
    private val liveItems: LiveData<List<T>>
) : CachedMapDataProvider<T, T>() {
    override fun getSource(): LiveData<List<T>> = liveItems
    override fun fetchItem(
        item: T,
        context: Context,
        storageContinuation: StorageSuspendContinuation
    ): T = item
    override val shouldObserve: Boolean get() = mEnabled
    private val mEnabled: Boolean = true
}
